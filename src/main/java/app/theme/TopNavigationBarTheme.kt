/*
 * Holds the top navigation bar's colors and an optional icon style name.
 */
package app.theme

data class TopNavigationBarTheme(
   val backgroundColor: Int,
   val textColor: Int,
   val navbarSecondaryColor: Int,
   val iconStyle: String?
) {
}
