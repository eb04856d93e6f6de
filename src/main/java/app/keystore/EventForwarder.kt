/*
 * Passes events of one class from the shared EventBus to a single listener through an
 * EventHandler. registerReceiver stores the listener and then subscribes, and unregisterReceiver
 * clears it and then unsubscribes.
 */
package app.keystore

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

open class EventForwarder<ListenerType> constructor(context: Context, private val eventType: Class<*>, private val dispatcher: EventHandler<ListenerType>): EventReceiver {

    private var listener: ListenerType? = null
    /**
     * The bus comes from the application context, and the constructor's Context is not kept in a
     * field.
     */
    private val eventBus: EventBus = EventBus.getInstance(context.applicationContext)

    override fun onEvent(event: Any) {
        // Events that arrive while no listener is set are dropped.
        listener?.let { dispatcher.dispatch(it, event) }
    }

    open fun registerReceiver(listener: ListenerType) {
        this.listener = listener
        eventBus.register(this, eventType)
    }

    open fun unregisterReceiver() {
        listener = null
        eventBus.unregister(this, eventType)
    }

    interface EventHandler<T> {
        fun dispatch(listener: T, event: Any)
    }
}
