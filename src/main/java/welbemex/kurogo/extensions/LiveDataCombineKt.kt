package welbemex.kurogo.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// Passes the source's value through only while the toggle is true, otherwise emits null
fun <T> LiveData<T>.combineLiveData(toggle: LiveData<Boolean>): MediatorLiveData<T> {
    val output = MediatorLiveData<T>()

    // A null toggle counts as off. A change to either source recomputes the output.
    output.addSource(this) { output.value = if (toggle.value != true) null else it }
    output.addSource(toggle) { output.value = if (it == true) this.value else null }

    return output
}
