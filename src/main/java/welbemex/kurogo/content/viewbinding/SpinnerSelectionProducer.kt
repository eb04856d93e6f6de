/*
 * Emits each MenuItem selected in a BottomNavigationView as a Flow for as long as a collector is
 * active.
 */
package welbemex.kurogo.content.viewbinding

import android.view.MenuItem

import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import listener.ItemSelectedListener

fun BottomNavigationView.spinnerSelections(): Flow<MenuItem> {
    return callbackFlow {
        val listener = ItemSelectedListener(this)
        setOnItemSelectedListener(listener)
        // Null detaches the listener once the collector is cancelled.
        awaitClose { setOnItemSelectedListener(null) }
    }
}
