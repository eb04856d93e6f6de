/*
 * Keeps a back-navigation stack of PageContent entries as a series of ContentStackUpdate values
 * held in a state flow. The methods here change it through applyOperation, which reads the latest
 * stack, computes a push, head replacement, navigation-parent trim or pop, and emits the result.
 * stackDepth and stack are derived flows started on the given scope. pushIfNavigable filters
 * requests before pushing, and matches() schedules a pop when more than one entry exists. The
 * trimming helpers compute which tail entries are removed.
 */
package welbemex.kurogo.content.stack

import app.content.Matcher2
import app.content.PageContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import welbemex.kurogo.content.ContentStackManipulation.AddToStack
import welbemex.kurogo.content.ContentStackManipulation.PopStackToEntry
import welbemex.kurogo.content.ContentStackManipulation.ReplaceEntireStack
import welbemex.kurogo.content.ContentStackManipulation.ReplaceStackHeadEntry
import navigation.ContentIndexer
import navigation.NavigationIndexer
import app.content.stack.StackRequestsFlow
import app.content.stack.StackSizeFlow

/**
 * Manages which pages the user can currently navigate back to.
 */
class ContentStackManager(
    coroutineScope: GlobalScope,
    navigationParentContentStackIndexer: NavigationIndexer,
    val navigationParent: String?,
) : Matcher2 {
  private val coroutineScope: CoroutineScope = coroutineScope

  private val navigationParentIndexer: ContentIndexer = navigationParentContentStackIndexer

  /**
   * Holds the latest update and stays null until the first operation, so readers fall back to an
   * empty stack.
   */
  val updates = MutableStateFlow<ContentStackUpdate?>(null)

  /**
   * Drops the initial null and starts sharing on its first subscriber; the eager stack flow below
   * subscribes at construction, so sharing begins then.
   */
  val sharedUpdates =
      updates
          .filterNotNull()
          .shareIn(scope = coroutineScope, started = SharingStarted.Lazily)

  /**
   * Reads 0 until the flow derived from updates produces a value; matches() relies on this number.
   */
  val stackDepth =
      StackSizeFlow(updates)
          .stateIn(
              coroutineScope,
              started = SharingStarted.Eagerly,
              initialValue = 0,
          )

  /**
   * Latest stack as produced from sharedUpdates, starting as an empty list.
   */
  val stack =
      StackRequestsFlow(sharedUpdates)
          .stateIn(
              coroutineScope,
              started = SharingStarted.Eagerly,
              initialValue = emptyList(),
          )

  override fun matches(): Boolean {
    // if stack has at most one entry: return false
    // if multiple entries: launch <pop current entry>
    val stackDepth = stackDepth.value

    return (stackDepth > 1)
        .also { shouldPop ->
          if (shouldPop) {
            // The pop runs later on the scope, so the caller gets true before the stack has
            // changed.
            coroutineScope.launch { applyOperation(StackOperation.Pop) }
          }
        }
  }

  /**
   * Requests whose content is not one of the four stack manipulations are ignored and leave the
   * stack unchanged.
   */
  suspend fun pushIfNavigable(contentRequest: PageContent) {
    if (when (contentRequest.content) {
      is AddToStack -> true
      is ReplaceEntireStack -> true
      is PopStackToEntry -> true
      is ReplaceStackHeadEntry -> true
      else -> false
    }) {
      applyOperation(StackOperation.PushOrReplace(contentRequest))
    }
  }

  suspend fun applyOperation(operation: StackOperation) {
    // guaranteed to have a current stack, at minimum an empty stack
    val currentStack = updates.value?.currentStack ?: emptyList()
    val newStack = when (operation) {
      is StackOperation.PushOrReplace -> {
        val newContentRequest = operation.newContentRequest
        // Example: with stack [A, B], a new request for page B gives [A, B'] with B reported as
        // removed; on an empty stack the result is just the new entry with nothing removed.
        if (newContentRequest.page ==
          currentStack.lastOrNull()?.page ||
          newContentRequest.content is ReplaceStackHeadEntry
        ) {
          // replacing the head (explicitly or via page equality)
          currentStack
              .dropLast(n = 1)
              .pushOrReplaceUpdate(newContentRequest)
              .withRemovedContentRequests(currentStack.takeLast(1))
        } else {
          // ReplaceEntireStack, for example on [A, B] with request C, yields [C] with A and B
          // reported as removed.
          when (newContentRequest.content) {
            is ReplaceEntireStack ->
              emptyList<PageContent>()
                  .pushOrReplaceUpdate(newContentRequest)
                  .withRemovedContentRequests(currentStack)

            is PopStackToEntry -> {
              // a pop-to-entry request only goes through on an empty stack
              if (currentStack.isNotEmpty()) {
                throw NullPointerException()
              }
              currentStack.pushOrReplaceUpdate(newContentRequest)
            }
            else ->
              if (!newContentRequest.page.isDirectType() &&
                !newContentRequest.page.hasNavigationParentUrl()
              ) {
                // default case, need to know if it's a navigation root or not though
                currentStack.pushOrReplaceUpdate(newContentRequest)
              } else {
                // going to different nav
                val currentNavigationParent = newContentRequest.page.navigationParentUrl!!
                // The indexer picks the index where trimming starts; every entry from there to the
                // top is removed before the new request is appended.
                val trimmedAtNavigationParent =
                    currentStack.trimStack(
                        navigationParentIndexer.resolveIndex(
                            contentRequest = newContentRequest,
                            navigationParent = currentNavigationParent,
                            currentStack = currentStack,
                        ),
                    )

                ContentStackUpdate(
                    type = ContentStackUpdate.Type.PUSH_OR_REPLACE,
                    currentContentRequest = newContentRequest,
                    removedContentRequests = trimmedAtNavigationParent.removed,
                    currentStack = trimmedAtNavigationParent.newStack + newContentRequest,
                )
              }
          }
        }
      }

      is StackOperation.UpdateNavigationParent -> currentStack
          .trimStack(
              navigationParentIndexer
                  .resolveIndex(
                      contentRequest = operation.contentRequest,
                      navigationParent = operation.navigationParent,
                      currentStack = currentStack,
                  ),
          )
          .let { trimmedAtNavigationParent ->
            ContentStackUpdate(
                type = ContentStackUpdate.Type.PUSH_OR_REPLACE,
                currentContentRequest = operation.contentRequest,
                removedContentRequests = trimmedAtNavigationParent.removed,
                currentStack = trimmedAtNavigationParent.newStack + operation.contentRequest,
            )
          }

      // Pop needs at least two entries, because last() on the remainder throws on an empty list;
      // matches() only launches it when the depth exceeds one.
      StackOperation.Pop -> currentStack.trimStack(currentStack.lastIndex).let { trimmedStack ->
        ContentStackUpdate(
            type = ContentStackUpdate.Type.POP,
            currentContentRequest = trimmedStack.newStack.last(),
            removedContentRequests = trimmedStack.removed,
            currentStack = trimmedStack.newStack,
        )
      }
    }

    // Emitting publishes the new state to stackDepth and stack; an update equal to the current
    // value is conflated by the state flow.
    updates.emit(newStack)
  }

  /**
   * Result of trimming: the removed tail and the entries left below it.
   */
  data class PopResult(
      val removed: List<PageContent>,
      val newStack: List<PageContent>,
  )

  /**
   * Inputs to applyOperation; each one maps to exactly one ContentStackUpdate.
   */
  sealed class StackOperation {
    data class PushOrReplace(val newContentRequest: PageContent) : StackOperation()
    data class UpdateNavigationParent(
        val contentRequest: PageContent,
        val navigationParent: String,
    ) : StackOperation()

    object Pop : StackOperation()
  }

  private companion object {
    /**
     * Appends the request and reports no removals; callers that replace an entry attach removals
     * afterwards through withRemovedContentRequests.
     */
    fun List<PageContent>.pushOrReplaceUpdate(
        newContentRequest: PageContent
    ): ContentStackUpdate =
        ContentStackUpdate(
            type = ContentStackUpdate.Type.PUSH_OR_REPLACE,
            currentContentRequest = newContentRequest,
            removedContentRequests = listOf(),
            currentStack = this + newContentRequest,
        )

    /**
     * Copies the update, leaving type, current request and stack unchanged.
     */
    fun ContentStackUpdate.withRemovedContentRequests(removedContentRequests: Collection<PageContent>) =
        copy(removedContentRequests = removedContentRequests)

    // Applied as a result of a "pop"-like operation
    private fun List<PageContent>.trimStack(popIndex: Int): PopResult =
        if (lastIndex >= popIndex) {
          // Example: for [A, B, C] with popIndex 1, lastIndex is 2, so it takes the last 2, giving
          // removed [B, C] and newStack [A]; because filterNot uses equality, any lower entry
          // equal to a removed one is dropped too.
          takeLast(lastIndex - popIndex + 1).let { removedContentRequests ->
            PopResult(
                removed = removedContentRequests,
                newStack = if (removedContentRequests.isEmpty()) {
                  this.toList()
                } else {
                  filterNot { removedContentRequests.contains(it) }
                },
            )
          }
        } else {
          // An index past the top, such as the list's size, removes nothing and returns the list
          // as is.
          PopResult(
              removed = listOf(),
              newStack = this,
          )
        }
  }
}
