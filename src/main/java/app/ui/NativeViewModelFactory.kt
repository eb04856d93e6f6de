/*
 * Suspend function that picks a native content view model from the concrete session type of a
 * content request; a request that is neither a generic nor a web content session raises
 * NoWhenBranchMatchedException. FACTORY holds one shared instance.
 */
package app.ui

import app.content.stack.ContentRequest
import app.content.stack.GenericContentSession
import app.content.stack.WebContentSession
import kotlinx.coroutines.CoroutineScope
import app.nativecontent.NativeContentViewModel

class NativeViewModelFactory : suspend (ContentRequest) -> NativeContentViewModel? {

    companion object {
        val FACTORY = NativeViewModelFactory()
    }

    override suspend fun invoke(contentRequestViewModel: ContentRequest): NativeContentViewModel? {
        if (contentRequestViewModel is GenericContentSession) {
            val scope: CoroutineScope = contentRequestViewModel.scope
            throw NullPointerException()
        }
        if (contentRequestViewModel !is WebContentSession) {
            throw NoWhenBranchMatchedException()
        }
        // Web content sessions have no native view model.
        return null
    }
}
