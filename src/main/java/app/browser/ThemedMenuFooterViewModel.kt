/*
 * Works out every display value once, when it is built, so a changed footer needs a new view
 * model; only followLink acts later.
 */
package app.browser

import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import app.url.KgoUrl
import app.url.KgoUrlCreator

/**
 * The footer row of a menu: its site text (or its HTML, rendered), in the link colour when it
 * links to the site URL. followLink opens that URL through openLink.
 */
class ThemedMenuFooterViewModel(
    footer: ThemedMenuFooter,
    private val openLink: (KgoUrl) -> Unit,
) : ViewModel() {
    val theme: MenuFooterColors = footer.colors

    /**
     * A blank URL counts as none, so hasLink is false and followLink does nothing.
     */
    private val siteUrl: String? = footer.menuFooter.siteUrl?.takeIf { it.isNotBlank() }

    val hasLink: Boolean = siteUrl != null

    /**
     * Non-blank siteText wins; otherwise html is rendered in compact mode, and when both are
     * missing the text is null.
     */
    val text: CharSequence? = footer.menuFooter.siteText?.takeIf { it.isNotBlank() }
        ?: footer.menuFooter.html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }

    /** The text colour: the link colour for a linked footer, else the footer text colour. */
    val textColor: Int = if (hasLink) theme.linkColor else theme.footerTextColor

    fun followLink() {
        siteUrl?.let { KgoUrlCreator.create(it) }?.let(openLink)
    }
}
