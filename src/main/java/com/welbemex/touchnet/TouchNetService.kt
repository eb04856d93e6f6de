/*
 * Runs a sticky lifecycle service that collects the repository's provisionState through
 * FilteringFlow and passes each value to a new ReaderInteractionNotificationJob. Both onCreate and
 * onStartCommand try to start this collection, and an atomic flag lets only the first succeed.
 */
package com.welbemex.touchnet

import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.welbemex.touchnet.dependencies.DependenciesHolder
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welbemex.kurogo.application.KurogoApplication

class TouchNetService : LifecycleService() {
    private val kurogoApplication by lazy {
        DependenciesHolder.getDependencies(application as KurogoApplication)
    }
    private val startedFlag = AtomicInteger(DEFAULT_STATE)

    fun startObservingCards() {
        // Moves the flag from 0 to 1 once; later calls see 1 and add no second collector.
        if (startedFlag.compareAndSet(DEFAULT_STATE, 1)) {
            FilteringFlow(kurogoApplication.getRepository().provisionState).onEach {
                // Each reader interaction of the card posts its notification; collection stops
                // with the service lifecycle.
                ReaderInteractionNotificationJob(this)(it)
            }.launchIn(lifecycleScope)
        }
    }

    override fun onCreate() {
        super.onCreate()
        startObservingCards()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        startObservingCards()
        // START_STICKY asks the system to recreate the service after killing it, and the new
        // instance starts collecting again in onCreate.
        return START_STICKY
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
