/*
 * Wraps the intent in a system chooser with no title and starts it from whatever activity the
 * lifecycle monitor reports as current.
 */
package com.welbemex.touchnet.dependencies

import android.content.Intent
import welbemex.kurogo.activity.ActivityLifecycleMonitor

/**
 * Starts the intent from the app's current activity, through the chooser.
 */
class ChooserContinuation(private val monitor: ActivityLifecycleMonitor) : suspend (Intent) -> Unit {
    override suspend fun invoke(intent: Intent) {
        monitor.getActivity().startActivity(Intent.createChooser(intent, null))
    }
}
