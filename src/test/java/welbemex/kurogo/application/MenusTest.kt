/*
 * Exercises the app's menus through the UI: the Messages badge in the bottom tabs, the drawer's
 * site menu and search box, the toolbar's user popup, and the drawer of an older screen.
 * awaitToolbar reports a titled page to the WebView client, so the main toolbar shows. Each check
 * taps a view and then waits for a request count on the shared content server. Koin and the
 * controller holder are reset after each test.
 */
package welbemex.kurogo.application

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.ListView
import app.ui.AppControllerHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import site.KurogoSite
import welbemex.kurogo.activity.ErrorActivity
import welbemex.kurogo.R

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
            // The BottomNavigationView is the first child of the bottom_navigation container. It
            // is searched again on each poll because it may not exist yet.
            tabs = activity.findViewById<ViewGroup>(R.id.bottom_navigation)?.getChildAt(0) as? BottomNavigationView
            val messages = tabs?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.find { it.title == "Messages" } }
            messages != null && tabs!!.getBadge(messages.itemId)?.isVisible == true
        }
        val messages = (0 until tabs!!.menu.size()).map { tabs!!.menu.getItem(it) }.first { it.title == "Messages" }
        // The server reports one unread message.
        assertEquals(1, tabs!!.getBadge(messages.itemId)!!.number)
    }

    /** The shown toolbar's drawer button opens the drawer with the site's navigation menu; its search box opens the site's search page. */
    @Test
    fun theDrawerListsTheSiteMenuAndSearches() {
        val activity = launch()
        val toolbar = awaitToolbar(activity)
        // The toolbar's first shown ImageButton is its drawer button.
        allViews(toolbar).first { it is android.widget.ImageButton && it.isShown }.performClick()
        // The drawer slides in a step each frame.
        val drawer = activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.navigation_drawer)!!
        // computeScroll advances the drawer's slide by one step on each poll until it is fully
        // open.
        awaitTrue { drawer.computeScroll(); drawer.isDrawerOpen(android.view.Gravity.START) }
        awaitTrue { activity.findViewById<ViewGroup>(R.id.navigation_menu_items)?.let { texts(it) }.orEmpty().containsAll(listOf("Explore", "Home", "News", "About")) }
        // The search box is the menu list's first child.
        val search = activity.findViewById<ViewGroup>(R.id.navigation_menu_items)!!.getChildAt(0) as androidx.appcompat.widget.SearchView
        // Passing true submits the query, which requests the site's search page.
        search.setQuery("library", true)
        awaitTrue { server.requestCount("/main/search/") > 0 }
    }

    /** The toolbar's user item opens the user menu's popup with its sections; a tap opens the link. */
    @Test
    fun theUserMenuListsItsSectionsAndATapOpensTheLink() {
        val activity = launch()
        val toolbar = awaitToolbar(activity)
        // A signed-out user's toolbar item is titled Guest.
        awaitTrue { toolbar.menu.findItemTitled("Guest") != null }
        toolbar.findViewById<android.view.View>(toolbar.menu.findItemTitled("Guest")!!.itemId)!!.performClick()
        var list: ViewGroup? = null
        awaitTrue {
            list = shadowOf(activity.application).latestPopupWindow?.contentView as? ViewGroup
            // The popup's content is not laid out under the test, so it is measured and laid out
            // at 800×2000 before its texts are read.
            list?.let { it.measure(0, 0); it.layout(0, 0, 800, 2000); texts(it) }.orEmpty().containsAll(listOf("Account", "Sign in", "Settings"))
        }
        // The Sign in text itself has no listener, so the walk climbs its parents to the first
        // view that has one.
        allViews(list!!).first { (it as? android.widget.TextView)?.text == "Sign in" }.let { generateSequence(it) { v -> v.parent as? android.view.View }.first { v -> v.hasOnClickListeners() } }.performClick()
        awaitTrue { server.requestCount("/main/login/") > 0 }
    }

    /** A legacy drawer screen's profile item asks the site's menus.json; its drawer lists the menu's links. */
    @Test
    fun aLegacyScreenLoadsTheSiteMenus() {
        // Sets up the site for the activity that is built next.
        KurogoSite("http://127.0.0.1:8080/main")
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, Intent().putExtra("LayoutResource", R.layout.activity_error)).setup().get()
        // A RoboMenuItem carrying menu_profile stands for a tap on the profile item.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_profile))
        awaitTrue { server.requestCount("/main/kurogo/menus.json") > 0 && KurogoSite.getNavigationMenu()?.title == "Main Campus" }
        val drawer = activity.findViewById<ListView>(R.id.left_drawer_list)!!
        awaitTrue { drawer.adapter?.count == 3 }
        // The drawer's three entries follow the order of menus.json.
        assertEquals(listOf("Home", "News", "About"), (0 until 3).map { drawer.adapter.getItem(it) })
        // A tap opens the link and leaves the error screen.
        drawer.performItemClick(drawer.adapter.getView(1, null, drawer), 1, 1)
        assertTrue(activity.isFinishing)
    }

    /** The main screen's toolbar once it is shown with the title of the page the WebView reports. */
    private fun awaitToolbar(activity: Activity): androidx.appcompat.widget.Toolbar {
        var web: android.webkit.WebView? = null
        // The WebView is polled until it holds a loaded page.
        awaitTrue { web = allViews(activity.window.decorView).filterIsInstance<android.webkit.WebView>().firstOrNull { shadowOf(it).lastLoadDataWithBaseURL != null }; web != null }
        val url = shadowOf(web!!).lastLoadDataWithBaseURL.baseUrl
        // The anonymous WebView returns "Main Campus" from getTitle. It is passed to
        // onPageCommitVisible so that the app reads that title from it.
        val titled = object : android.webkit.WebView(activity) { override fun getTitle() = "Main Campus" }
        shadowOf(web!!).webViewClient.run { onPageStarted(web, url, null); onPageCommitVisible(titled, url) }
        var toolbar: androidx.appcompat.widget.Toolbar? = null
        awaitTrue {
            // Only a shown toolbar carrying that title counts.
            toolbar = allViews(activity.window.decorView).filterIsInstance<androidx.appcompat.widget.Toolbar>().firstOrNull { it.isShown && it.title == "Main Campus" }
            toolbar != null
        }
        return toolbar!!
    }

    /**
     * Returns null when no item has that title.
     */
    private fun android.view.Menu.findItemTitled(title: String) = (0 until size()).map { getItem(it) }.firstOrNull { it.title?.toString() == title }

    private fun texts(view: android.view.View): List<String> = allViews(view).filterIsInstance<android.widget.TextView>().map { it.text.toString() }

    companion object {
        @JvmField
        @ClassRule
        val contentServer = ContentServerRule()
        /**
         * This gives the tests short access to the rule's server for request counts.
         */
        private val server get() = contentServer.server
    }
}
