package app.bottomnav

/**
 * The tab icons by the icon name a tab configuration gives. The site's icon set is not part of
 * the app's resources, so no name is known and tabs show their titles without icons.
 */
object BadgeStyles {
    data class Style(val defaultIconDrawableId: Int?, val selectedIconDrawableId: Int?)

    val styles: Map<String, Style> = emptyMap()
}
