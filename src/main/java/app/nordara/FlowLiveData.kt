/*
 * Turns a Flow into LiveData whose values each arrive wrapped in JavaScriptPayload.
 */
package app.nordara

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow

fun <T> Flow<T>.toLiveData(): LiveData<JavaScriptPayload<T>> {
    return MappedFlow<T>(this).asLiveData()
}
