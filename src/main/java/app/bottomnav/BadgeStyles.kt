/*
 * Gives a tab's plain and selected drawables by icon name; a name not in styles gets null from the
 * map lookup.
 */
package app.bottomnav

import welbemex.kurogo.R

/**
 * The tab icons by the icon name a tab configuration gives: a placeholder shape for each icon
 * name of the sites' tabs, in a plain and a selected colour. A name missing here leaves its tab
 * without an icon.
 */
object BadgeStyles {
    /**
     * Either id may be null, which leaves that state without a drawable.
     */
    data class Style(val defaultIconDrawableId: Int?, val selectedIconDrawableId: Int?)

    /**
     * Keys match exactly, so a name that differs in case gets no icon.
     */
    val styles: Map<String, Style> = mapOf(
        "home" to Style(R.drawable.tab_home, R.drawable.tab_home_selected),
        "news" to Style(R.drawable.tab_news, R.drawable.tab_news_selected),
        "messaging" to Style(R.drawable.tab_messaging, R.drawable.tab_messaging_selected),
        "events" to Style(R.drawable.tab_events, R.drawable.tab_events_selected),
    )
}
