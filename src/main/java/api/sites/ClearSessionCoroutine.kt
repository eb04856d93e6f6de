/*
 * Drops the stored login response, leaving the repository without a login.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository

suspend fun ApiSessionRepository.clearSessionCoroutine() {
    loginResponse = null
}
