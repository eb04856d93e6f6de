/*
 * Checks that the content binder ties the busy box layout to an offline banner view model. The
 * message text is set at once while the bar stays hidden. Setting the model's offline flag shows
 * the bar once the main looper has run.
 */
package app.content

import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.resources.AndroidResourceProvider
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.databinding.BusyBoxBinding

@RunWith(RobolectricTestRunner::class)
class OfflineBannerBindingTest {

    @Test
    fun theBannerLayoutFollowsItsViewModel() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val binding = BusyBoxBinding.inflate(activity.layoutInflater, null, false)
        // Given an empty source flow, so nothing but the test itself changes offlineFlag.
        val model = OfflineBannerViewModel(
            emptyFlow(), AndroidResourceProvider(activity.resources), activity.lifecycleScope
        )

        ContentBinder().bind(activity.lifecycleScope, binding, model)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Showing offline content", binding.messageText.text.toString())
        // The message is already bound while the bar is GONE, so showing the bar needs only a
        // visibility change.
        assertEquals(View.GONE, binding.offlineBar.visibility)

        model.offlineFlag.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.offlineBar.visibility)
    }
}
