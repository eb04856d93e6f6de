package app.ui.recycler

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.cancel

/**
 * Sets the [RecyclerView.Adapter] for this [RecyclerView].
 *
 * Before updating, the current [RecyclerView.Adapter], if it is a [ViewModelBinderAdapter], will
 * have its [coroutineScope][ViewModelBinderAdapter.coroutineScope] cancelled.
 */
inline fun RecyclerView.setBinderAdapter(adapter: ViewModelBinderAdapter) {
    (this.adapter as? ViewModelBinderAdapter)?.coroutineScope?.cancel()
    // The old adapter's scope is cancelled first, even when the same adapter is set again.
    this.adapter = adapter
}
