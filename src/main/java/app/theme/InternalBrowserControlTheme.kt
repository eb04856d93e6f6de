/*
 * Holds colors for the in-app browser's control buttons and background, plus an optional icon
 * style.
 */
package app.theme

data class InternalBrowserControlTheme(
    val backButtonColor: Int,
    val forwardButtonColor: Int,
    val externalButtonColor: Int,
    val refreshButtonColor: Int,
    val backgroundColor: Int,
    val iconStyle: String?,
)
