/*
 * Reports whether any enabled accessibility service gives spoken feedback, as screen readers do.
 */
package welbemex.kurogo.extensions

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat

fun Context.isScreenReaderEnabled(): Boolean {
    return try {
        val manager = ContextCompat.getSystemService(
            this,
            AccessibilityManager::class.java
        )
        manager
            ?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            ?.isNotEmpty() == true
    } catch (_: Throwable) {
        // An absent manager or any thrown error yields false rather than failing the caller.
        false
    }
}
