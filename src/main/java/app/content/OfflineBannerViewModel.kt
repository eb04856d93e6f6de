/*
 * Holds the offline banner's state and a refresh signal. offlineState stays silent until
 * networkStatus first reports a status that is not Disconnected, then follows it as a connected
 * flag. offlineFlag inverts that and starts false, so it turns true only when the connection drops
 * after having been up. A banner tap launches RefreshEventEmitter, which emits Unit on
 * refreshEvents.
 */
package app.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.resources.ResourceProvider
import app.resources3.StringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import welbemex.kurogo.network.NetworkStatus

class OfflineBannerViewModel(
    val networkStatus: Flow<NetworkStatus>,
    resourceProvider: ResourceProvider,
    val coroutineScope: CoroutineScope,
) : ViewModel() {

    val offlineFlag: MediatorLiveData<Boolean> = MediatorLiveData(false)

    // Waits while offline, then mirrors the connection state.
    val offlineState: LiveData<Boolean> = liveData {
        // takeWhile ends collection at the first status that is not Disconnected, so an initial
        // offline period emits nothing.
        networkStatus.takeWhile { it is NetworkStatus.Disconnected }.collect()

        emitSource(
            networkStatus.map { status -> !(status is NetworkStatus.Disconnected) }.asLiveData()
        )
    }
    val offlineMessage: String = resourceProvider.getString(StringResources.showing_offline_content)
    /**
     * With no replay or buffer, an emit that happens while there are no subscribers is dropped.
     */
    val refreshEvents = MutableSharedFlow<Unit>()

    init {
        // The banner shows while the connection, once up, is lost again.
        offlineFlag.addSource(offlineState) { offlineFlag.value = !it }
    }

    /** A tap on the banner asks for the page again. */
    fun navigateToLogin() {
        coroutineScope.launch(block = RefreshEventEmitter(this)::invoke)
    }
}
