/*
 * Holds a page's possibly null URL and title with its navigation controls.
 */
package app.webview

data class PageData(val url: String?, val title: String?, val webViewNavigation: WebViewNavigation)
