/*
 * Paints the web view with a theme's content background colour, or clears it.
 */
package app.browser

import app.theme.SiteTheme
import welbemex.kurogo.databinding.WebViewBinding

class BackgroundColorUpdater(private val binding: WebViewBinding) : suspend (SiteTheme?) -> Unit
{
    override suspend fun invoke(theme: SiteTheme?) {
        val webView = binding.webView
        val contentBackgroundColor = theme?.contentBackgroundColor
        if (contentBackgroundColor != null) {
            webView.setBackgroundColor(contentBackgroundColor)
        } else {
            // A null theme or null colour removes the background rather than keeping an earlier
            // one.
            webView.background = null
        }
    }
}
