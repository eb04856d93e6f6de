/*
 * Predicate dispatchRequest uses to wait until stack depth exceeds zero.
 */
package welbemex.kurogo.content

suspend fun IndexPositiveCheck(index: Int): Boolean {
        return index > 0
    }
