package welbemex.kurogo.content

import app.content.PageContent
import app.url.KgoUrl

/**
 * A page request carrying a url, a stack change and createNativeViewModel.
 */
data class NativeContentRequest(
        override val kgoUrl: KgoUrl,
        override val contentStackManipulation: ContentStackManipulation,
        val createNativeViewModel: ViewModelProtocol
) : PageContent(kgoUrl, contentStackManipulation)
