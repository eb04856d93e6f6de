/*
 * Robolectric tests of the Firebase messaging service, run under the app's own application class:
 * one feeds onMessageReceived a data message and inspects what the shadow NotificationManager
 * recorded, and the other hands onNewToken a token and reads it back through FcmTokenStore.
 */
package welbemex.kurogo.notifications

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import app.messaging.FcmTokenStore
import app.ui.ApplicationProvider
import app.ui.GlobalPrefsProvider
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.R
import welbemex.kurogo.activity.NotificationActivity
import welbemex.kurogo.application.KurogoApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class KurogoFirebaseListenerServiceTest {
    /**
     * Koin's global context is stopped after each test, so nothing started in it carries into the
     * next one.
     */
    @After fun stopKoinAfter() = stopKoin()
    /**
     * JUnit makes a new instance per test, so every test gets its own service, already taken
     * through onCreate.
     */
    private val service = Robolectric.buildService(KurogoFirebaseListenerService::class.java).create().get()

    @Test
    fun aCommunicateMessageIsPostedAndItsTapOpensItsUrl() {
        // From the sender the build setting gcm_sender_id names
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", service.getString(R.string.gcm_sender_id))
            putString("source", "modo-communicate")
            putString("id", "7")
            putString("title", "Library")
            putString("body", "Open until midnight")
            putString("url", "https://campus.example/library")
        }))

        // The notification is looked up by 7, the id the message carried.
        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(7)
        assertEquals("Library", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // savedIntent is the Intent inside the PendingIntent, so the tap target is checked without
        // sending it.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
        assertEquals("https://campus.example/library", tap.getStringExtra("url"))
    }

    @Test
    fun aNewTokenIsSavedForTheDeviceRegistration() {
        service.onNewToken("fcm-token-1")
        val store = FcmTokenStore(ApplicationProvider(KurogoApplication.instance), GlobalPrefsProvider)
        assertEquals("fcm-token-1", runBlocking { store.fetchToken() })
    }
}
