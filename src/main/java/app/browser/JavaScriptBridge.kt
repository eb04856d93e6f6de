/*
 * Pairs a web view's view model with a Host whose scroll-at-top flag starts true and is atomic, so
 * several threads can read and set it.
 */
package app.browser

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Page state the web view shares with its bridge: whether the page is scrolled to the top.
 */
class JavaScriptBridge(val viewModel: WebViewViewModel) {
    val host = Host()

    class Host {
        val scrollAtTopFlag = AtomicBoolean(true)
    }
}
