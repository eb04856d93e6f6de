/*
 * A singleton action that calls pauseTimers, which pauses JavaScript timers, layout and parsing
 * for all WebViews.
 */
package welbemex.kurogo.activity

import android.webkit.WebView

class PauseWebTimersAction private constructor(): (WebView) -> Unit{
    override fun invoke(webView: WebView) {
        webView.pauseTimers()
    }

    companion object {
        val PAUSE_TIMERS = PauseWebTimersAction()
    }
}
