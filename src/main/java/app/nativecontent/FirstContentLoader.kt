package app.nativecontent

import app.content.stack.ContentRequest
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Later loaders never run, because firstOrNull stops the flow after one element; an empty array
 * yields null.
 */
class FirstContentLoader(
    private val loaders: Array<suspend (ContentRequest) -> NativeContentViewModel?>,
) : suspend (ContentRequest) -> NativeContentViewModel? {

    // Result of the first loader only, which may itself be null.
    override suspend fun invoke(request: ContentRequest): NativeContentViewModel? =
        loaders
            .asFlow()
            .map { it(request) }
            .firstOrNull()
}
