package welbemex.kurogo.application

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import app.ui.AppControllerHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.KurogoServer
import welbemex.kurogo.R
import java.nio.file.Paths

/** The menus as the app shows them from its start against the stand-in site `main`. */
@RunWith(RobolectricTestRunner::class)
class MenusTest {

    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    /** The site's page reply carries its unread count; the Messages tab shows it as its badge. */
    @Test
    fun theMessagesTabShowsTheUnreadCountTheServerReports() {
        val activity = launch()
        var tabs: BottomNavigationView? = null
        awaitTrue {
            tabs = activity.findViewById<ViewGroup>(R.id.bottom_navigation)?.getChildAt(0) as? BottomNavigationView
            val messages = tabs?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.find { it.title == "Messages" } }
            messages != null && tabs!!.getBadge(messages.itemId)?.isVisible == true
        }
        val messages = (0 until tabs!!.menu.size()).map { tabs!!.menu.getItem(it) }.first { it.title == "Messages" }
        assertEquals(1, tabs!!.getBadge(messages.itemId)!!.number)
    }

    /** The drawer lists the site's navigation menu; its search box opens the site's search page. */
    @Test
    fun theDrawerListsTheSiteMenuAndSearches() {
        val activity = launch()
        awaitTrue { activity.findViewById<ViewGroup>(R.id.navigation_menu_items)?.let { texts(it) }.orEmpty().containsAll(listOf("Explore", "Home", "News", "About")) }
        val search = activity.findViewById<ViewGroup>(R.id.navigation_menu_items)!!.getChildAt(0) as androidx.appcompat.widget.SearchView
        search.setQuery("library", true)
        awaitTrue { server.requestCount("/main/search/") > 0 }
    }

    private fun texts(view: android.view.View): List<String> = (view as? android.widget.TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    companion object {
        private lateinit var server: KurogoServer

        @JvmStatic
        @BeforeClass
        fun serve() {
            server = KurogoServer(Paths.get("stubs/server/data"), 8080)
            server.start()
        }

        @JvmStatic
        @AfterClass
        fun stop() = server.stop()
    }
}
