/*
 * A no-argument callback object. It reads browser_fallback_url from the already-parsed Intent's
 * extras and hands it to ExternalUrlOpener, or logs and does nothing when that extra is absent.
 */
package app.nordara

import android.content.Context
import android.content.Intent
import timber.log.Timber

/** Runs when no app takes an `intent:` URL: opens the URL's `browser_fallback_url`, if it has one. */
class IntentFallback(
    private val context: Context,
    private val intent: Intent,
    private val url: String?,
) : () -> Unit {
    override fun invoke() {
        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
        if (fallbackUrl == null) {
            Timber.d("No app and no fallback for intent URL $url")
            return
        }
        ExternalUrlOpener.open(context, fallbackUrl)
    }
}
