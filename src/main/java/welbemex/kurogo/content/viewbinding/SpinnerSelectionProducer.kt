package welbemex.kurogo.content.viewbinding

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import listener.ItemSelectedListener
import widget.ItemSelectView

/**
 * Only one collector gets selections at a time. When collection ends, the view's item-selected
 * listener is set to null.
 */
fun ItemSelectView.spinnerSelections(): Flow<Unit> {
    return callbackFlow {
        val listener = ItemSelectedListener(this)
        onItemSelectedListener = listener
        awaitClose { onItemSelectedListener = null }
    }
}
