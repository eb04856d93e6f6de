package welbemex.kurogo.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.ui.AppControllerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.koin.core.context.stopKoin
import site.KurogoSite
import welbemex.kurogo.R
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class ErrorScreenTest {
    /**
     * Stopping Koin and clearing the holder lets the next test's KurogoApplication start from
     * nothing.
     */
    @After fun stopKoinAfter() { stopKoin(); AppControllerHolder.instance = null }

    @Test
    fun theErrorScreenShowsItsExtrasAndItsResetLinkGoesBackToTheKurogoUrl() {
        val intent = Intent().putExtra("LayoutResource", R.layout.activity_error)
            .putExtra("error_title", "Site unavailable").putExtra("error_message", "Try again later")
            .putExtra("error_html", "<a href=\"kgonative://resetserver\">Reset</a>")
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()

        assertEquals("Site unavailable", activity.findViewById<TextView>(R.id.errorActivityTitleText)!!.text.toString())
        assertEquals("Try again later", activity.findViewById<TextView>(R.id.errorActivityDescriptionText)!!.text.toString())
        val page = activity.findViewById<WebView>(R.id.errorActivityDescriptionWebView)!!
        assertEquals(View.VISIBLE, page.visibility)

        // A KurogoSite on another host is created before the link is followed, so the assertions
        // below show the reset's own effect on KurogoSite.baseUrl.
        KurogoSite("http://elsewhere.example")
        page.webViewClient.shouldOverrideUrlLoading(page, "kgonative://resetserver")

        val home = KurogoApplication.getKurogoUrl()!!.replaceFirst(Regex("/+$"), "")
        assertEquals(home, KurogoSite.baseUrl)
        assertEquals(home, AppConfig.getAppPrefs().getString("LastRootServer", null))
    }
}
