/*
 * Forwards a throwable to the content request error handler with null as the second argument.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository

suspend fun ApiSessionRepository.errorReportCoroutine(throwable: Throwable) {
    contentRequestErrorHandler.handleError(throwable, null)
}
