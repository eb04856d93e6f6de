/*
 * Tests the message center end to end. A loopback HTTP server serves a JSON file of messages
 * through the app's messages handler. A registration points the repository at that server, and the
 * content list view model fills the message center layout. The first test waits for the list rows
 * to appear and compares sender, subject, plain body and age text. The second test shows that a
 * registration with no messaging URL yields one empty list and then completes.
 */
package app.communicate

import android.os.Looper
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import api.sites.MessagingRegistrationResponse
import app.nativecontent.ContentListViewModel
import app.resources.AndroidResourceProvider
import app.ui.CommunicateGetReference
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS
import java.time.temporal.ChronoUnit.MINUTES
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.communicate.MessagesHandler
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.databinding.CommunicateMessageViewModelBinding
import welbemex.kurogo.databinding.MessageCenterViewModelBinding

@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Builds one message as JSON. The title is also the id, end_at is 30 days after start, and the
     * recipients array appears only when recipient is non-null; otherwise the object just closes.
     */
    private fun message(type: String, sender: String, title: String, start: Instant, recipient: String?) = """
        {"id":"$title","type":"$type","attributes":{"style":"plain","state":"sent","sender_tag":"$sender",
        "start_at":"$start","end_at":"${start.plus(30, DAYS)}","banner_locations":[],"personas":{"role":"student"},
        "content":{"title":"$title","body":"<b>$title</b> today"}},
        "relationships":{"channel":{"data":{"id":"c1","type":"channel"}}}
        ${recipient?.let { ""","recipients":["$it"]""" } ?: ""}}"""

    @Test
    fun theMessageCenterListsTheDevicesMessagesWithTheirAges() {
        val now = Instant.now()
        val data = folder.newFile("messages.json").toPath()
        // Three messages: an opt-in for dev-1 from 5 minutes ago, a public one from 3 days ago,
        // and an opt-in for dev-2. Only the first two are expected in the list.
        Files.writeString(data, "[" + message("optin_message", "Library", "Hours", now.minus(5, MINUTES), "dev-1") + "," +
            message("public_message", "Dining", "Menu", now.minus(3, DAYS), null) + "," +
            message("optin_message", "Gym", "Not yours", now, "dev-2") + "]")
        val handler = MessagesHandler(data)
        // Port 0 lets the system choose a free port on loopback; the registration below reads it
        // back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/", handler)
        server.start()
        // The token is issued for app-1, students and dev-1 with a lifetime of 3600, matching the
        // registration that carries it.
        val token = handler.issueToken("app-1", "students", "dev-1", 3600)
        val registration = MessagingRegistrationResponse(
            "dev-1", "pass", "http://127.0.0.1:${server.address.port}/", "app-1", "students", token, 3600
        )

        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val binding = MessageCenterViewModelBinding.inflate(activity.layoutInflater)
        binding.lifecycleOwner = activity
        binding.viewModel = ContentListViewModel(
            MessageCenterRepository(flowOf(registration), CommunicateGetReference(OkHttpClient())),
            AndroidResourceProvider(activity.resources)
        )
        activity.setContentView(binding.root)
        // Child 2 of the layout root is the RecyclerView; this index depends on the order of views
        // in the message center layout.
        val list = (binding.root as ViewGroup).getChildAt(2) as RecyclerView
        // The fetch runs off the main thread, so this polls for up to 10 seconds. It advances the
        // main looper 20 ms at a time to deliver results, and sleeps so the network thread can
        // progress.
        val end = System.currentTimeMillis() + 10_000
        while (list.childCount < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // Stopped only after the rows arrived or the wait ran out, so a slow fetch is not cut off.
        server.stop(0)

        val rows = (0 until list.childCount).map {
            val row = DataBindingUtil.findBinding<CommunicateMessageViewModelBinding>(list.getChildAt(it))!!
            listOf(row.senderText.text, row.subjectText.text, row.bodyText.text, row.ageText.text).joinToString("|")
        }
        // The bold markup is gone from the body. Ages are rounded to one unit: 5 minutes reads
        // "5m" and 3 days reads "3d". The dev-2 message is absent.
        assertEquals(listOf("Library|Hours|Hours today|5m", "Dining|Menu|Menu today|3d"), rows)
    }

    @Test
    fun aRegistrationWithoutAMessagingUrlGivesAnEmptyMessageList() {
        // A null messaging URL, with every other field filled.
        val registration = MessagingRegistrationResponse("dev-1", "pass", null, "app-1", "students", "token", 3600)
        val lists = runBlocking {
            MessageCenterRepository(flowOf(registration), CommunicateGetReference(OkHttpClient())).messages.toList()
        }
        // toList ends because flowOf completes after its one registration, and exactly one empty
        // list is emitted for it.
        assertEquals(listOf(emptyList<CommunicateMessage>()), lists)
    }
}
