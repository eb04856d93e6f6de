package app.ui

import app.http.UpdatedContentMessageRequest
import kotlinx.coroutines.launch

/** Sends view events through the app-scoped content result flow. */
class ViewEventLauncher(
    private val owner: AppContainer,
) : (UpdatedContentMessageRequest) -> Unit {
  /**
   * Returns before the event is emitted; the emit runs in appScope, so the caller's lifetime does
   * not bound delivery.
   */
  override fun invoke(event: UpdatedContentMessageRequest) {
    owner.appScope.launch { owner.contentResultFlow.emit(event) }
  }
}
