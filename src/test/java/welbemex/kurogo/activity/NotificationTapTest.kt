package welbemex.kurogo.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTapTest {

    @Test
    fun aTappedNotificationOpensTheMainScreenOnItsUrl() {
        val tap = Intent().putExtra("url", "kgo://web/kurogo_message_center")
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, tap).setup().get()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ModuleActivity::class.java.name, opened.component!!.className)
        assertEquals("kgo://web/kurogo_message_center", opened.getStringExtra("url"))
        assertEquals("STATE_NOTIFICATION_RECEIVED", opened.getStringExtra("STATE"))
        assertEquals(true, activity.isFinishing)
    }
}
