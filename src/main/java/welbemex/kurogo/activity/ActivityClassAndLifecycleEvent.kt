/*
 * Pairs an activity class with a lifecycle event as one value.
 */
package welbemex.kurogo.activity

import android.app.Activity
import androidx.lifecycle.Lifecycle

data class ActivityClassAndLifecycleEvent(
    val activityClass: Class<out Activity>,
    val lifecycleEvent: Lifecycle.Event,
)
