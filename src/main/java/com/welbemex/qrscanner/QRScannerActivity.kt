/*
 * Starts a barcode scan as soon as the activity is created and routes the decoded text once the
 * scanner replies. When the launching intent marks a web-bridge plugin call, the text goes back to
 * the caller as JSON in the result intent. Otherwise the device vibrates and the text is sorted by
 * URI scheme. Text with no scheme is shown in a retry dialog. kgo, http and https become a
 * KgoUrlImpl that is published on the shared result channel and opened. Any other scheme goes to
 * ACTION_VIEW. The browserType read in onCreate later decides which query parameters createKgoUrl
 * adds.
 */
package com.welbemex.qrscanner

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import app.nordara.DialogUtils
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.SearchableActivity
import welbemex.kurogo.application.KurogoApplication
import nativecontent.KgoUrlResult
import nativecontent.ResultLauncher
import org.json.JSONException
import org.json.JSONObject
import app.ui.AppControllerHolder
import app.ui.AppServices
import java.util.Locale

class QRScannerActivity : SearchableActivity() {
    /**
     * Kept after onCreate starts the scan; onActivityResult parses the reply through
     * IntentIntegrator's static method and does not read this field.
     */
    var scanner: IntentIntegrator? = null
    /**
     * Optional launch extra; when it is null, createKgoUrl treats it as appScreen.
     */
    var browserType: String? = null
    /**
     * Chooses between the two outcomes in onActivityResult: true hands the scanned text back to
     * the caller as JSON, false handles it inside this activity.
     */
    var pluginInvoked = false
    val dependencies: AppServices = AppControllerHolder.getOrCreate(KurogoApplication.instance)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // plugin check
        intent.extras?.let { extras ->
            pluginInvoked = extras.getBoolean("webbridge.plugin.did_invoke", false)
            browserType = extras.getString("browserType")
        } ?: run {
            // Reached only when the launching intent has no extras at all; browserType then stays
            // null.
            pluginInvoked = false
        }

        // start QR code scanner
        scanner = IntentIntegrator(this).apply {
            run {
                addExtra("BARCODE_IMAGE_ENABLED", true)
                addExtra("SCAN_ORIENTATION_LOCKED", false)
                getString(ScannerStrings.help_text)?.let { helpText ->
                    addExtra("PROMPT_MESSAGE", helpText)
                }
            }
            // The scan starts from onCreate, and its reply comes back through onActivityResult.
            initiateScan()
        }

        // Default result for the caller until onActivityResult replaces it with RESULT_OK,
        // RESULT_CANCELED or 500; a caller sees 999 if the activity ends without one of those.
        setResult(999)
    }

    @Throws(Exception::class)
    fun createKgoUrl(scanUrl: Uri): KgoUrlImpl {
        val url = scanUrl.toString()
        // Both providers must have been set on KgoUrlCreator before a scan URL can be wrapped. If
        // one is missing this throws, the try in onActivityResult catches it, and nothing is
        // opened.
        val urlProvider: (() -> String?)? = KgoUrlCreator.getAppUrl
        val baseUrlProvider: (() -> String?)? = KgoUrlCreator.getBaseUrl
        if (urlProvider == null || baseUrlProvider == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val kgo = KgoUrlImpl(
            url,
            urlProvider,
            baseUrlProvider,
            KgoUrlCreator.getApplicationId,
        )

        // Example: "systemBrowserExternal" is lowercased to "systembrowserexternal" and found as
        // "external_app". Because it also matches the exact name below, the URL gets
        // _kgourl_type=external and _kgourl_externalbrowser=1. A value absent from the map adds no
        // parameters.
        val browserType = browserType ?: "appScreen"
        browserTypeMap[browserType.lowercase(Locale.ENGLISH)]?.let { nativeBrowser ->
            kgo.replaceQueryParam("_kgourl_nativebrowser", nativeBrowser)
            // Unlike the map lookup, this comparison is case-sensitive, so only the exact
            // camel-case names add the external parameters.
            if (browserType == "systemBrowserEmbedded" || browserType == "systemBrowserExternal") {
                kgo.replaceQueryParam("_kgourl_type", "external")
                kgo.replaceQueryParam("_kgourl_externalbrowser", "1")
            }
        }
        return kgo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // read the scanner's reply; 49374 is the request code the scan was started with
        val result: IntentResult = when {
            requestCode != 49374 -> null
            // On RESULT_OK the reply intent is required; for any other result code a null intent
            // is passed through as it is.
            resultCode == RESULT_OK -> IntentIntegrator.parseActivityResult(resultCode, intent!!)
            else -> IntentIntegrator.parseActivityResult(resultCode, intent)
        } ?: run {
            Log.e("QRScannerActivity", "ERROR, no intent result")
            Toast.makeText(this, getString(android.R.string.cancel), Toast.LENGTH_SHORT).show()
            // no intent result
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // contents is null when resultCode was not RESULT_OK or the reply had no SCAN_RESULT. Both
        // cases reach the cancel branch below.
        result.contents?.let { scanResult ->
            if (pluginInvoked) {
                // The reply is {"data": <scanned text>}, stored as a string extra. A JSONException
                // instead yields result code 500 with an empty intent.
                val replyIntent = Intent()
                try {
                    val response = JSONObject().apply {
                        put("data", scanResult)
                    }
                    replyIntent.putExtra("webbridge.plugin.result_data", response.toString())
                    setResult(RESULT_OK, replyIntent)
                } catch (e: JSONException) {
                    setResult(500, replyIntent)
                }
                finish()
            } else {
                // The caller gets RESULT_OK whichever branch below handles the text.
                setResult(RESULT_OK)

                // vibrate on scan result
                val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
                vibrator?.vibrate(500)

                try {
                    val uri = Uri.parse(scanResult)
                    when (uri.scheme) {
                        null -> {
                            DialogUtils.showAlertWithClickListener(
                                this,
                                "QR Code",
                                scanResult,
                                ScannerRetryClickListener(this),
                            )
                        }
                        "kgo", "http", "https" -> {
                            val kgoUrl = createKgoUrl(uri)
                            // publish the scanned url, then open it
                            val emitter = dependencies.resultChannel
                            val urlResult = KgoUrlResult(kgoUrl, false)
                            // The emit runs in the channel's own coroutine scope and is not
                            // awaited, so ResultLauncher may start before collectors receive the
                            // result. This branch does not finish the activity.
                            emitter.coroutineScope.launch { emitter.results.emit(urlResult) }
                            ResultLauncher.launch(this, kgoUrl)
                        }
                        else -> {
                            try {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW).apply {
                                        data = uri
                                    },
                                )
                                finish()
                            } catch (e: ActivityNotFoundException) {
                                Log.e("QRScannerActivity", "scanned code is not a valid URI")
                                DialogUtils.showAlertWithClickListener(
                                    this,
                                    "QR Code",
                                    scanResult,
                                    ScannerRetryClickListener(this),
                                )
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.toString()
                }
            }
        } ?: run {
            // Reached when the scanner replied without contents, for example when the user backed
            // out of the scan; the caller gets RESULT_CANCELED.
            Log.e("QRScannerActivity", "ERROR, no intent result")
            Toast.makeText(this, getString(android.R.string.cancel), Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        /**
         * Keys are stored lowercased with Locale.ENGLISH, so createKgoUrl's lowercased lookup
         * matches whatever the device locale. The values become _kgourl_nativebrowser.
         */
        val browserTypeMap = HashMap<String, String>().apply {
            put("appScreen".lowercase(Locale.ENGLISH), "internal_page")
            put("appModal".lowercase(Locale.ENGLISH), "internal")
            put("systemBrowserEmbedded".lowercase(Locale.ENGLISH), "external_embedded")
            put("systemBrowserExternal".lowercase(Locale.ENGLISH), "external_app")
        }
    }
}
