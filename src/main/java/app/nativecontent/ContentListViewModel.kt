/*
 * Turns the repository's message flow into LiveData for the UI, wrapping each message with the
 * shared resource provider.
 */
package app.nativecontent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.communicate.MessageCenterRepository
import app.message.CommunicateMessageViewModel
import app.resources.ResourceProvider
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ContentListViewModel(
    repository: MessageCenterRepository,
    val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Identical consecutive lists are skipped, so the message wrappers are rebuilt only when the
     * list changes.
     */
    val items = repository.messages
        .distinctUntilChanged()
        .map { items -> items.map { CommunicateMessageViewModel(it, resourceProvider) } }
        .asLiveData()

}
