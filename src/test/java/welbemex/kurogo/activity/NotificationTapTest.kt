/*
 * Covers both ways a notification tap is handled. The first test starts NotificationActivity
 * directly with a url extra. It expects a forward to ModuleActivity in the notification-received
 * state, and the tap activity must finish. The second test runs the Firebase listener service end
 * to end: it stores a token, sets the sender id and delivers a Communicate message without a url.
 * It then opens the posted notification's content intent, launches the activity that intent
 * starts, and waits for the message list. The class rule keeps the content server up for the whole
 * class.
 */
package welbemex.kurogo.activity

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppControllerHolder
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welbemex.kurogo.application.ContentServerRule
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.application.allViews
import welbemex.kurogo.application.awaitTrue
import welbemex.kurogo.application.launch
import welbemex.kurogo.notifications.KurogoFirebaseListenerService

@RunWith(RobolectricTestRunner::class)
class NotificationTapTest {
    @After
    fun stopApp() {
        // The first test runs without the KurogoApplication config, so Koin may not have been
        // started; stopKoin is called only when a context exists.
        if (GlobalContext.getOrNull() != null) stopKoin()
        AppControllerHolder.instance = null
    }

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

    /** A Communicate push without a url opens, from its tap, the message center with the device's messages. */
    @Test
    @Config(application = KurogoApplication::class)
    fun aNotificationWithoutAUrlOpensTheMessageCenter() {
        val service = Robolectric.buildService(KurogoFirebaseListenerService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        // This sender id matches the from value the message below carries.
        KurogoApplication.gcmSenderId = "1234"
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "1234"); putString("source", "modo-communicate"); putString("id", "7"); putString("title", "Library")
        }))
        // The notification is looked up under 7, the id carried in the message.
        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(7)
        val tap = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()

        // launch merges the extras of the intent the tap started into the launcher intent.
        val activity = launch(shadowOf(tap).nextStartedActivity)
        // Passes once the list rows include both the title and Library hours; the order of rows
        // and any other rows do not matter.
        awaitTrue {
            allViews(activity.window.decorView).filterIsInstance<RecyclerView>().flatMap { allViews(it) }
                .filterIsInstance<TextView>().map { it.text.toString() }.containsAll(listOf("Library", "Library hours"))
        }
    }

    companion object {
        @JvmField
        @ClassRule
        val contentServer = ContentServerRule()
    }
}
