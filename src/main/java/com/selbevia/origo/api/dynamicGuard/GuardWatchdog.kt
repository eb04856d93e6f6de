/*
 * Schedules a single background root check for an Android Context and ends the process when the
 * check fails. startMonitoring launches a coroutine in GlobalScope that asks isCheckDue whether
 * more than 2000 ms have passed since lastCheckTime. If so, it records the new time through
 * setLastCheckTime and passes the context from contextOf to
 * DynamicGuards.GuardHelper.isDeviceCompromised. A true result leads to terminate and killProcess,
 * which call Process.killProcess on the app's own pid. Most helpers also rewrite the companion
 * counters watchState and watchSeed modulo 128.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.os.Process
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GuardWatchdog(@JvmField val context: Context) : DynamicGuards() {

    /**
     * Wall-clock milliseconds when the last check started; 0 means no check has run yet, so the
     * first isCheckDue call is due.
     */
    @JvmField
    var lastCheckTime: Long = 0

    fun isCheckDue(): Boolean {
        val state = watchState
        // The expression equals state + 119, so with watchState at 1 it is 120. That value is
        // even, so the plain elapsed-time comparison is used.
        val i = ((state or 0x78) shl 1) - (state xor 0x78) - 1
        watchSeed = i % 128
        if (if (i % 2 != 0) (System.currentTimeMillis() or lastCheckTime) > 2000L
            else System.currentTimeMillis() - lastCheckTime > 2000L
        ) {
            val seed = watchSeed
            val i1 = (seed and 0x11) + (seed or 0x11)
            watchState = i1 % 128
            return true
        }
        val state1 = watchState
        val i1 = state1 and 0x57
        val i2 = ((state1 xor 0x57) or i1) shl 1
        val i3 = -((state1 or 0x57) and i1.inv())
        val i4 = (i2 and i3) + (i3 or i2)
        watchSeed = i4 % 128
        if (i4 % 2 != 0) {
            54 / 0
        }
        return false
    }

    fun startMonitoring() {
        // Runs the check once per startMonitoring call, not repeatedly, so later checks need
        // further calls.
        GlobalScope.launch {
            val state = watchState
            val i2 = state and 0x29
            val i3 = -(-((state xor 0x29) or i2))
            val i4 = (i2 and i3) + (i3 or i2)
            watchSeed = i4 % 128
            val i5 = i4 % 2
            val watchdog = this@GuardWatchdog
            if (i5 != 0) {
                watchdog.isCheckDue()
                throw NullPointerException()
            }
            if (watchdog.isCheckDue()) {
                // The time is stored before the check runs, so a slow check still blocks another
                // one for 2000 ms.
                setLastCheckTime(watchdog, System.currentTimeMillis())
                if (DynamicGuards.GuardHelper.isDeviceCompromised(contextOf(watchdog))) {
                    terminate()
                }
            }
        }
        val seed = watchSeed
        val i = (seed xor 0x29) + ((seed and 0x29) shl 1)
        watchState = i % 128
    }

    companion object {
        @JvmField
        var watchState: Int = 1

        @JvmField
        var watchSeed: Int = 0

        init {
            // Evaluates to 2, so watchSeed starts at 2 while watchState starts at 1.
            val i = ((1 or 1) shl 1) - (1 xor 1)
            watchSeed = i % 128
        }

        @JvmStatic
        fun contextOf(watchdog: GuardWatchdog): Context {
            val seed = watchSeed
            val i = (seed or 0x3d) shl 1
            val i1 = -((seed and 0x3d.inv()) or (seed.inv() and 0x3d))
            val i2 = (i xor i1) + ((i and i1) shl 1)
            watchState = i2 % 128
            val i3 = i2 % 2
            val context = watchdog.context
            if (i3 == 0) {
                throw NullPointerException()
            }
            val i4 = seed and 0x2d
            val i5 = i4 + ((seed xor 0x2d) or i4)
            watchState = i5 % 128
            if (i5 % 2 == 0) {
                throw NullPointerException()
            }
            return context
        }

        @JvmStatic
        fun setLastCheckTime(watchdog: GuardWatchdog, time: Long) {
            // Stores the time on the given instance; the counter arithmetic around it never
            // touches the stored value.
            val i = watchSeed + 13
            val i1 = i % 128
            watchState = i1
            watchdog.lastCheckTime = time
            val i3 = (-1 shl 1) - ((((i1 or 0x68) shl 1) - (i1 xor 0x68))).inv()
            watchSeed = i3 % 128
        }

        @JvmStatic
        fun terminate() {
            val state = watchState
            val i = state and 0x4f
            val i1 = (state or 0x4f) and i.inv()
            val i2 = i shl 1
            val i3 = ((i1 or i2) shl 1) - (i1 xor i2)
            watchSeed = i3 % 128
            val i4 = i3 % 2
            killProcess()
            if (i4 != 0) {
                48 / 0
            }
        }

        @JvmStatic
        fun killProcess() {
            val seed = watchSeed
            val i = seed xor 0x75
            val i1 = -(-((seed and 0x75) shl 1))
            val i2 = (i xor i1) + ((i1 and i) shl 1)
            watchState = i2 % 128
            val i3 = i2 % 2
            // Process.killProcess on the app's own pid ends the app, so the code after this
            // normally does not run.
            Process.killProcess(Process.myPid())
            if (i3 == 0) {
                throw NullPointerException()
            }
            val seed1 = watchSeed
            val i4 = ((seed1 or 0x6b) shl 1) - (seed1 xor 0x6b)
            watchState = i4 % 128
            if (i4 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }
}
