package app.browser

import androidx.lifecycle.ViewModel
import api.sites.MenuFooter
import app.url.KgoUrl
import app.url.KgoUrlCreator

/** The colours a menu footer is drawn in. */
data class MenuFooterColors(val linkBackgroundColor: Int, val linkColor: Int, val footerTextColor: Int)

/** A menu's footer with its colours. */
data class ThemedMenuFooter(val footer: MenuFooter, val theme: MenuFooterColors)

/** The footer row of a menu: the site text, a link when the footer has a site URL. */
class ThemedMenuFooterViewModel(footer: ThemedMenuFooter, private val openUrl: (KgoUrl) -> Unit) : ViewModel() {
    val theme: MenuFooterColors = footer.theme
    private val url: String? = footer.footer.siteUrl
    val text: String? = footer.footer.siteText
    val hasLink: Boolean = url != null
    val labelRes: Int = if (hasLink) theme.linkColor else theme.footerTextColor

    fun followLink() {
        url?.let { KgoUrlCreator.create(it) }?.let(openUrl)
    }
}
