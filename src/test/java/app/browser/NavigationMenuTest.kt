package app.browser

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import api.sites.MenuFooter
import api.sites.MenuSearchInput
import api.sites.MenuSection
import api.sites.NavigationMenuApiResponse
import app.resources.AndroidResourceProvider
import app.theme.SiteTheme
import app.ui.modules
import app.url.KgoUrl
import app.url.KgoUrlCreator
import com.fasterxml.jackson.databind.ObjectMapper
import host.NavMenuLinkBinderFactory
import host.SearchBinderFactory
import host.SectionHeaderBinderFactory
import host.TextViewBinderFactory
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.databinding.NavigationMenuBinding

@RunWith(RobolectricTestRunner::class)
class NavigationMenuTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun theDrawerListsTheMenuAndASearchOpensTheActionUrlWithTheQuery() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        KgoUrlCreator.getAppUrl = { "https://campus.example.edu/home/" }
        KgoUrlCreator.getBaseUrl = { "https://campus.example.edu/" }
        KgoUrlCreator.getApplicationId = { activity.packageName }
        startKoin { androidContext(activity.application); modules(modules) }
        // The binders the app registers for the drawer's rows.
        GlobalContext.get().get<ViewBindingRegistry>().bindings.apply {
            put(SearchViewModel::class.java, SearchBinderFactory)
            put(NavMenuTheme::class.java, SectionHeaderBinderFactory)
            put(NavigationMenuViewModel2::class.java, NavMenuLinkBinderFactory)
            put(ThemedMenuFooterViewModel::class.java, TextViewBinderFactory)
        }
        val sections = ObjectMapper().readTree(
            """[{"heading": "Campus", "links": [
                 {"id": "news", "title": "News", "url": "news/"},
                 {"id": "maps", "title": "Maps", "subtitle": "Find a building", "url": "map/"}]}]"""
        ).map { MenuSection.Parser.fromJson(it) }
        val menu = NavigationMenuApiResponse(
            "Menu", null, sections, MenuSearchInput("https://campus.example.edu/search", "name", "Search"),
            MenuFooter(null, "Visit the site", "https://campus.example.edu/", null), null, null
        )
        val theme = SiteTheme.createDefault(AndroidResourceProvider(activity.resources)).navigationMenuTheme
        val opened = mutableListOf<KgoUrl>()
        val viewModel = NavigationMenuViewModel(flowOf(menu), flowOf(theme)) { opened += it }

        val binding = NavigationMenuBinding.inflate(activity.layoutInflater, null, false)
        activity.setContentView(binding.root)
        NavigationMenuBinder().bind(activity.lifecycleScope, binding, viewModel)
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (0 until binding.menuItems.childCount).map { binding.menuItems.getChildAt(it) }
        assertEquals(
            listOf(SearchViewModel::class, NavMenuTheme::class, NavigationMenuViewModel2::class,
                NavigationMenuViewModel2::class, ThemedMenuFooterViewModel::class),
            viewModel.menuItemList.value!!.map { it::class })
        assertEquals(5, rows.size)
        assertEquals("Campus", rows[1].findViewById<TextView>(welbemex.kurogo.R.id.section_header_name)!!.text)
        assertEquals("Maps", rows[3].findViewById<TextView>(welbemex.kurogo.R.id.navmenuItemTitle)!!.text)
        assertEquals("Visit the site", (rows[4] as TextView).text)

        (rows[0] as SearchView).setQuery("library", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://campus.example.edu/search?name=library&_kgourl_type=web", opened.single().absoluteUrl)
    }
}
