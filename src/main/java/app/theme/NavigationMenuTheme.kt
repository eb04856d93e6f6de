/*
 * Public twin of the internal CommonMenuTheme with the same twelve fields; SiteTheme.createDefault
 * fills each one by copying the matching CommonMenuTheme value.
 */
package app.theme

data class NavigationMenuTheme(
    val headingPadding: Padding,
    val headingTextColor: Int,
    val headingBackgroundColor: Int,
    val linkBackgroundColor: Int,
    val linkColor: Int,
    val linkSelectedColor: Int,
    val linkSecondaryColor: Int,
    val footerTextColor: Int,
    val linkTextSize: Float,
    val linkSecondaryTextSize: Float,
    val linkContainerPaddingIfIconVisible: Padding,
    val linkContainerPaddingIfIconNotVisible: Padding,
)
