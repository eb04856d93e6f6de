/*
 * Shows an error screen built from the launching intent's extras: a title, an optional message and
 * optional HTML rendered in a WebView. Using the menu or starting a search leaves the screen. The
 * WebView's client keeps every link in the page from loading. It treats a kgonative-scheme link
 * with host resetserver as a request to drop the saved root server and rebuild the site from the
 * application's Kurogo URL. A chrome client copies the page title into the action bar.
 */
package welbemex.kurogo.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.nordara.UriFormatter
import app.nordara.UriUtils
import app.resources3.ViewIds
import app.url.KgoUrl
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import site.KurogoSite
import timber.log.Timber

open class ErrorActivity : SearchableActivity() {
    override fun menuClick(item: View) {
        super.menuClick(item)

        // Leave the error screen once the menu has been used.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity must be started with extras, and its content must hold these views, or the
        // !! calls throw.
        val bundle = intent.extras!!
        val titleView = findViewById<TextView>(ViewIds.errorActivityTitleText)!!
        val intent = intent

        // Without this key the title keeps its layout text, whereas a missing message hides the
        // description.
        if (bundle.containsKey("error_title")) {
            titleView.text = bundle.getString("error_title")
        }

        val descriptionView = findViewById<TextView>(ViewIds.errorActivityDescriptionText)!!
        if (bundle.containsKey("error_message")) {
            descriptionView.text = bundle.getString("error_message")
        } else {
            descriptionView.visibility = View.GONE
        }

        val errorHtml = intent.getStringExtra("error_html")
        // The WebView is shown only when HTML is passed, and it loads that HTML with a null base
        // URL as utf-8 text/html.
        if (errorHtml != null) {
            val webView = findViewById<WebView>(ViewIds.errorActivityDescriptionWebView)!!
            webView.webViewClient = ServerResetWebViewClient()
            webView.webChromeClient = TitleWebChromeClient()
            webView.visibility = View.VISIBLE
            webView.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null)
        }
    }

    override fun runSearch(url: KgoUrl?) {
        super.runSearch(url)

        // Leave the error screen once a search has been started.
        finish()
    }

    inner class ServerResetWebViewClient : WebViewClient() {
        /**
         * This returns true on every path, so the WebView never follows a clicked link itself. A
         * null URL throws at the !!.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            val uri = Uri.parse(url!!)
            // The scheme and host are compared case-sensitively, and a null host fails the check.
            // A kgonative scheme with host resetserver matches, while any other host does nothing
            // beyond blocking the load.
            if (uri.scheme != null && uri.scheme.equals("kgonative") && uri.host.equals("resetserver")) {
                // Makes sure KurogoSite is initialised before the server is reset.
                val siteListeners = KurogoSite.siteListeners
                val prefs = AppConfig.getAppPrefs()
                if (prefs != null) {
                    val editor = prefs.edit()
                    // The saved LastRootServer is removed before the new site is built. apply
                    // writes the change in the background.
                    editor.remove("LastRootServer")
                    editor.apply()
                }

                val serverUrl = KurogoApplication.getKurogoUrl()
                val appUrlSource = KgoUrlCreator.getAppUrl
                val baseUrlSource = KgoUrlCreator.getBaseUrl
                // Both sources are required even when no server URL exists, and the exception
                // propagates out of this callback.
                if (appUrlSource == null || baseUrlSource == null) {
                    throw Exception("KgoUrlCreator.init() must be called before calling create()")
                }
                var kgoUrl: KgoUrlImpl? = null
                // With no Kurogo URL, kgoUrl stays null and no site is switched.
                if (serverUrl != null) {
                    val applicationIdSource = KgoUrlCreator.getApplicationId
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property getApplicationId has not been initialized"
                        )
                    kgoUrl = KgoUrlImpl(
                        serverUrl,
                        appUrlSource,
                        baseUrlSource,
                        applicationIdSource
                    )
                }

                if (null != kgoUrl) {
                    // The URL as given (absoluteUrl adds the _kgourl_type parameter, which a site's
                    // base URL must not carry).
                    var query = kgoUrl.originalUrl
                    if (null != query) {
                        // The original URL is decoded and then formatted. Without one, the
                        // application's Kurogo URL is used as it is.
                        query = UriFormatter.format(UriUtils.decode(query))
                    } else {
                        query = KurogoApplication.getKurogoUrl()
                    }

                    Timber.d("Switching app URL to: " + query)

                    // A failure while building or saving the site is logged and swallowed, and the
                    // link is still reported as handled.
                    try {
                        KurogoSite(query)
                        KurogoSite.saveSiteInfo()
                    } catch (e: Exception) {
                        Timber.d(
                            ErrorFormatter.appendExceptionString(
                                e,
                                StringBuilder("Exception switching apps: ")
                            )
                        )
                    }
                }

                return true
            }

            return true
        }
    }

    inner class TitleWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            // An empty or null title leaves the action bar title unchanged, and the action bar
            // must exist.
            if (title != null && title.length > 0) {
                supportActionBar!!.title = title
            }
        }
    }
}
