/*
 * Checks that the bottom navigation binder turns a view model's menu items, badge results and
 * keyboard state into a bottom navigation bar, under Robolectric. The model gets a one-value theme
 * flow and a keyboard flow the test can flip. Menu items and tab sources are set on the model
 * after binding, so the binder has to react to later changes as well as to the initial state.
 * After each change the main looper is idled, because the bar only changes once the binder's
 * observers have run there.
 */
package app.bottomnav

import android.os.Looper
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.resources.AndroidResourceProvider
import app.resources3.StyleResources
import app.theme.SiteTheme
import app.ui.ResultValueFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import menu.MenuItemViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.databinding.BottomNavigationHolder

@RunWith(RobolectricTestRunner::class)
class BottomTabBarTest {

    @Test
    fun theMessagingTabShowsTheUnreadCountAndTheBarHidesWithTheKeyboard() {
        // The app's theme (AppTheme): Material components, which badges need.
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        // Set on the unstarted controller so the theme is in place before setup() runs onCreate
        // and anything is inflated.
        controller.get().setTheme(StyleResources.AppTheme)
        val activity = controller.setup().get()
        val theme = SiteTheme.createDefault(AndroidResourceProvider(activity.resources))
        val keyboardUp = MutableStateFlow(false)
        // The test keeps keyboardUp to itself so it can raise the keyboard later and watch the bar
        // react.
        val model = BottomTabViewModel(ResultValueFlow(flowOf(theme)), keyboardUp)
        val holder = BottomNavigationHolder.inflate(activity.layoutInflater, null, false)
        activity.setContentView(holder.root)
        // The binding lives in the activity's lifecycleScope, so it keeps observing the model for
        // as long as the activity is alive.
        BottomNavigationBinder().bind(activity.lifecycleScope, holder, model)

        // As the tab configs set them: one item per tab, the unread count on "messaging" only.
        model.menuItems.value = listOf(
            MenuItemViewModel(0, "home", "Home", null, null, null),
            MenuItemViewModel(1, "messaging", "Messages", null, null, null),
        )
        // Two one-value result flows become LiveData the binder observes; the Count(3) result is
        // what makes badge index 1 read 3 below.
        model.tabsSource.value =
            BadgeConfigurationsFlow(flowOf(CodeResult.StackStateNone), flowOf(CodeResult.Count(3))).asLiveData()
        // Runs the pending main-looper work, so the LiveData and flow collections have delivered
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()

        val bar = holder.bottomNavigation
        assertEquals(listOf("Home", "Messages"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertEquals(3, bar.getBadge(1)!!.number)
        assertTrue(bar.getBadge(1)!!.isVisible)
        assertEquals(theme.bottomTabBarTheme.badgeBackgroundColor, bar.getBadge(1)!!.backgroundColor)
        // The home tab has no badge object at all, not a hidden or empty one.
        assertNull(bar.getBadge(0))
        assertEquals(View.VISIBLE, bar.visibility)

        // Raising the keyboard must hide the bar with GONE, which takes it out of the layout, not
        // INVISIBLE.
        keyboardUp.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, bar.visibility)
    }
}
