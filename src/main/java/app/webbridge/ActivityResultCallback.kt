/*
 * A fun interface, so a Kotlin lambda can be passed where one is expected. Note that data comes
 * before resultCode.
 */
package app.webbridge

import android.content.Intent

/** Receives the result of an activity an [ActivityBridge] started. */
fun interface ActivityResultCallback {
    fun onActivityResult(data: Intent?, resultCode: Int)
}
