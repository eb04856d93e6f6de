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
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import welbemex.kurogo.databinding.BusyBoxBinding

@RunWith(RobolectricTestRunner::class)
class OfflineBannerBindingTest {

    @Test
    fun theBannerLayoutFollowsItsViewModel() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val binding = BusyBoxBinding.inflate(activity.layoutInflater, null, false)
        val model = OfflineBannerViewModel(
            emptyFlow(), AndroidResourceProvider(activity.resources), activity.lifecycleScope
        )

        model.offlineFlag.collectNonNullLatestIn(activity.lifecycleScope, BusyVisibilityLambda(binding)::invoke)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Showing offline content", model.offlineMessage)
        assertEquals(View.GONE, binding.busyBox.visibility)

        model.offlineFlag.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.busyBox.visibility)
    }
}
