/*
 * Timber debug tree that passes only some priorities on to DebugTree output.
 */
package welbemex.kurogo.logging

import android.util.Log
import timber.log.Timber

/** A tree that filters out logs based on their priority */
open class PriorityFilterLogger : Timber.DebugTree() {
    private val forceLogging = false

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val priorityLetter = priority.toPriorityLetter()
        if (
            priorityLetter != 'D' &&
            (priorityLetter == 'E' ||
                priorityLetter != 'I' &&
                priorityLetter != 'V') ||
            forceLogging
        ) {
            super.log(priority, tag, message, t)
        }
    }

    /**
     * Priorities outside VERBOSE through ERROR, such as ASSERT, map to A.
     */
    protected fun Int.toPriorityLetter() = when(this) {
        Log.VERBOSE -> 'V'
        Log.DEBUG -> 'D'
        Log.INFO -> 'I'
        Log.WARN -> 'W'
        Log.ERROR -> 'E'
        else -> 'A'
    }
}
