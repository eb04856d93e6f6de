package usermenu

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.sites.MenuLink
import api.sites.MenuSection
import api.sites.UserMenuApiResponse
import app.resources.AndroidResourceProvider
import app.resources3.LayoutIds
import app.ui.modules
import app.url.KgoUrlCreator
import com.fasterxml.jackson.databind.ObjectMapper
import host.UserMenuSectionHeadingBinderFactory
import host.UserMenuSectionLinkBinderFactory
import host.UserMenuViewBinderFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.R
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

@RunWith(RobolectricTestRunner::class)
class UserMenuTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun theUserIconOpensThePopupWithTheSectionsAndATapOpensTheLink() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.setContentView(LayoutIds.activity_module)
        KgoUrlCreator.getAppUrl = { "https://campus.example.edu/home/" }
        KgoUrlCreator.getBaseUrl = { "https://campus.example.edu/" }
        KgoUrlCreator.getApplicationId = { activity.packageName }
        startKoin { androidContext(activity.application); modules(modules) }
        GlobalContext.get().get<ViewBindingRegistry>().bindings.apply {
            put(UserMenuViewModel::class.java, UserMenuViewBinderFactory)
            put(UserMenuSectionHeadingViewModel::class.java, UserMenuSectionHeadingBinderFactory)
            put(UserMenuLinkViewModel::class.java, UserMenuSectionLinkBinderFactory)
        }
        val sections = ObjectMapper().readTree(
            """[{"heading": "Campus", "links": [{"id": "__kurogo_selector_site", "title": "Change campus", "url": "kgo://site"}]},
                {"heading": "Account", "links": [
                 {"id": "__kurogo_settings", "title": "Settings", "url": "settings/"},
                 {"id": "_kurogo_login_logout", "title": "Sign out", "url": "login/logout"}]}]"""
        ).map { MenuSection.Parser.fromJson(it) }
        val tapped = mutableListOf<MenuLink>()
        val controller = UserMenuController(
            activity.lifecycleScope, AndroidResourceProvider(activity.resources), { activity },
            { tapped += it }, { null }, { }
        )

        UserMenuLaunchAction(null, controller, UserMenuApiResponse("Jo", null, sections, null, null)).invoke()
        shadowOf(Looper.getMainLooper()).idle()

        val popup = shadowOf(activity.application).latestPopupWindow
        val list = popup.contentView as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 800, 2000)
        val texts = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.user_menu_section_heading_text)?.text
                ?: list.getChildAt(it).findViewById<TextView>(R.id.navmenuItemTitle)!!.text
        }
        assertEquals(listOf("Campus", "Change campus", "Account", "Settings", "Sign out"), texts.map { it.toString() })

        list.getChildAt(4).findViewById<android.view.View>(R.id.user_menu_section_link_container)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("_kurogo_login_logout", tapped.single().id)
        assertEquals("login/logout", tapped.single().linkUrl)
        assertFalse(popup.isShowing)
    }
}
