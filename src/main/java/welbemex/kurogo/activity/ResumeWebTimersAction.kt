/*
 * A singleton action that calls resumeTimers, undoing pauseTimers for all WebViews in the process.
 */
package welbemex.kurogo.activity

import android.webkit.WebView

class ResumeWebTimersAction private constructor(): (WebView) -> Unit{
    override fun invoke(webView: WebView) {
        webView.resumeTimers()
    }

    companion object {
        val RESUME_TIMERS = ResumeWebTimersAction()
    }
}
