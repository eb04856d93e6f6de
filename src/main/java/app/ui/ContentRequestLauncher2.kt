package app.ui

import app.http.PageRefreshOptions
import kotlinx.coroutines.launch

/** Emits each request on the app-scoped content request flow. */
class ContentRequestLauncher2(
    private val owner: AppContainer,
) : (PageRefreshOptions) -> Unit {
  override fun invoke(request: PageRefreshOptions) {
    // Returns at once; the emit runs in appScope, outliving the caller.
    owner.appScope.launch { owner.contentRequestFlow.emit(request) }
  }
}
