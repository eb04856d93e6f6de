/*
 * Bundles what a modal needs from its host: a theme flow, request controller and runner, error
 * handler, view-model state store, an attach callback and an optional dismiss callback.
 */
package dialog

import app.content.stack.ContentStateStore
import app.contentrequest.ContentStackController
import app.errorhandling.ContentRequestErrorHandler
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import welbemex.kurogo.content.ContentController

data class ModalDependencies(
    val siteTheme: Flow<SiteTheme>,
    val contentRequestPipeline: ContentStackController,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    val onAttached: () -> Unit,
    val onDismiss: (() -> Unit)?,
    val contentRequestRunner: ContentController,
    val contentRequestViewModelLookup: ContentStateStore,
)
