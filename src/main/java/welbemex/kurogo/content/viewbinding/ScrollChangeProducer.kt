/*
 * Streams a view's scroll changes as ScrollChange values, holding the view's single scroll
 * listener only while the Flow is collected.
 */
package welbemex.kurogo.content.viewbinding

import android.view.View

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun View.scrollChanges(): Flow<ScrollChange> {
    return callbackFlow {
        val listener = ScrollChannelListener(this)
        setOnScrollChangeListener(listener)
        awaitClose { setOnScrollChangeListener(null) }
    }
}
