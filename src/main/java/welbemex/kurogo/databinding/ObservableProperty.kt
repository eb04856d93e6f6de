package welbemex.kurogo.databinding

import androidx.databinding.BaseObservable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Binding Property Delegate
 *
 * A [BaseObservable] will notify views of changes when property by its [BR] field changes. For
 * convenience, the delegate will notify the observable owner of property changes, then invoke the
 * [onChanged] callback with the old and new values.
 */
class ObservableProperty<P : Any?>(
    initialValue: P,
    private val propertyId: Int,
    private val onChanged: ((Pair<P, P>) -> Unit)? = null
) : ReadWriteProperty<BaseObservable, P> {

    private var value: P = initialValue

    override fun getValue(thisRef: BaseObservable, property: KProperty<*>): P {
        return value
    }

    override fun setValue(thisRef: BaseObservable, property: KProperty<*>, p: P) {
        // Setting an equal value does nothing: observers are not notified and onChanged does not
        // run.
        if (value == p) return
        // The pair holds (old, new).
        val change = value to p
        this.value = p
        // Observers are notified before onChanged runs.
        thisRef.notifyPropertyChanged(propertyId)
        onChanged?.invoke(change)
    }
}
