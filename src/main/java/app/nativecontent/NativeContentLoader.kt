/*
 * Builds the screen model for a content request only when the repository reports registration: a
 * message list view model plus a toolbar titled from string resources.
 */
package app.nativecontent

import app.communicate.MessageCenterRepository
import app.content.stack.ContentRequest
import app.resources.ResourceProvider
import app.resources3.StringResources

class NativeContentLoader(
    private val repository: MessageCenterRepository,
    private val resourceProvider: ResourceProvider
) : suspend (ContentRequest) -> NativeContentViewModel? {

    override suspend fun invoke(request: ContentRequest): NativeContentViewModel? {

        return if (repository.isRegistered()) {
            NativeContentViewModel(
                content = ContentListViewModel(repository, resourceProvider),
                toolbar = NativeContentToolbarViewModel(
                    title = resourceProvider.getString(StringResources.message_center_title)
                )
            )
        } else {
            // Null means there is no content; inside a FirstContentLoader, the next loader is
            // tried.
            null
        }
    }

}
