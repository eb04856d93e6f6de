/*
 * Drives QRScannerActivity under Robolectric by answering the scan request it starts on creation
 * with a result carrying a code's text, then checks whether the activity finishes with a result or
 * shows a dialog. Every test goes through scan(). It builds the activity, takes the pending
 * activity-for-result request, feeds the result back and runs the main looper so posted work
 * completes before any assertion. Koin, started by the configured KurogoApplication, is stopped
 * after each test so the next one can start it again.
 */
package com.welbemex.qrscanner

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.application.KurogoApplication

/** The scanner plugin as the app starts it: its scan request answered with a code's text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class QRScannerTest {

    @After
    fun stopKoinAfter() = stopKoin()

    @Test
    fun aScannedUrlOpensInTheApp() {
        val activity = scan(Intent(), "https://example.edu/news")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned URI keeps the scanned host and gains a _kgourl_nativebrowser=internal_page
        // query parameter.
        val opened = shadowOf(activity).resultIntent.data!!
        assertEquals("example.edu", opened.host)
        assertEquals("internal_page", opened.getQueryParameter("_kgourl_nativebrowser"))
    }

    @Test
    fun plainTextShowsTheDialogWithRetry() {
        val activity = scan(Intent(), "just some text")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Takes the first scan request off the queue, so the next read after the tap returns only
        // the request the positive button started.
        shadowOf(activity).nextStartedActivityForResult
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Retry starts the scan again
        assertEquals(49374, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun aPluginCallReturnsTheTextToThePage() {
        // The did_invoke extra marks the start as a web bridge plugin call. The same plain text
        // that shows the dialog in the test above then comes back as JSON under result_data.
        val activity = scan(Intent().putExtra("webbridge.plugin.did_invoke", true), "just some text")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent.getStringExtra("webbridge.plugin.result_data")
        assertEquals("just some text", JSONObject(data!!).getString("data"))
    }

    /** Starts the scanner and hands its scan request the [text] ZXing's capture screen read. */
    private fun scan(intent: Intent, text: String): QRScannerActivity {
        val activity = Robolectric.buildActivity(QRScannerActivity::class.java, intent).setup().get()
        // By the end of setup() the activity has already started its scan for a result; this reads
        // that pending request.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(49374, request.requestCode)
        // Answers with the extras the capture screen returns: SCAN_RESULT holds the text and
        // SCAN_RESULT_FORMAT its format.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"))
        // Handling the result may post work to the main looper; idling runs it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
