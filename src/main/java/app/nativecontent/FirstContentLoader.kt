package app.nativecontent

import app.content.stack.ContentRequest
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Later loaders run only while earlier ones return null, because firstOrNull stops the flow at the
 * first non-null result; an empty array yields null.
 */
class FirstContentLoader(
    private val loaders: Array<suspend (ContentRequest) -> NativeContentViewModel?>,
) : suspend (ContentRequest) -> NativeContentViewModel? {

    // Result of the first loader that returns non-null, or null if none does.
    override suspend fun invoke(request: ContentRequest): NativeContentViewModel? =
        loaders
            .asFlow()
            .map { it(request) }
            .firstOrNull { it != null }
}
