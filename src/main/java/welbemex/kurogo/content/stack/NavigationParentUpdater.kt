/*
 * Reapplies the manager's latest current request as an UpdateNavigationParent operation, so the
 * stack is trimmed at the index resolved for this parent and the request is placed on top.
 */
package welbemex.kurogo.content.stack

import welbemex.kurogo.content.stack.ContentStackManager.StackOperation

/**
 * Re-applies the current content request of the stack under the given navigation parent.
 */
class NavigationParentUpdater(
    private val manager: ContentStackManager,
    private val navigationParent: String
) {
  /**
   * Does nothing before the manager's first update.
   */
  suspend fun update() {
    manager.updates.value?.let { contentStackUpdate ->
      contentStackUpdate.currentContentRequest?.let { currentContentRequest ->
        manager.applyOperation(
            StackOperation.UpdateNavigationParent(
                contentRequest = currentContentRequest,
                navigationParent = navigationParent
            )
        )
      }
    }
  }
}
