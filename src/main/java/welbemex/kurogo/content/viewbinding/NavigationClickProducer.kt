/*
 * Turns taps on a toolbar's navigation icon into a Flow, installing a listener per collection and
 * removing it when collection stops.
 */
package welbemex.kurogo.content.viewbinding

import androidx.appcompat.widget.Toolbar

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun Toolbar.navigationClicks(): Flow<Unit> {
    return callbackFlow {
        val listener = ClickEventListener(this)
        setNavigationOnClickListener(listener)
        awaitClose { setNavigationOnClickListener(null) }
    }
}
