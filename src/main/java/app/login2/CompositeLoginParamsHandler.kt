/*
 * Dispatches login parameters to the first handler in a fixed list whose accepts check passes, so
 * list order sets priority when several handlers could match.
 */
package app.login2

import timber.log.Timber
import app.logging.LogTags

internal class CompositeLoginParamsHandler(private val loginParamsHandlers: List<LoginParamsHandler>): LoginParamsHandler {

    override fun accepts(loginParams: LoginParams): Boolean {
        return findHandler(loginParams) != null
    }

    /**
     * Repeats the search made by accepts, so a child's accepts may run twice when a caller checks
     * first.
     */
    override fun handle(loginParams: LoginParams) {
        val handler = findHandler(loginParams)
        if (handler != null) {
            handler.handle(loginParams)
        } else {
            // Logs selected fields one by one, leaving out returnApi.
            Timber.i("Cannot find LoginParamsHandler to handle " +
                    "LoginParams(isSuccess=${loginParams.isSuccess},loginAction='${loginParams.loginAction}'" +
                    ", authority='${loginParams.authority}'" +
                    ",loginUrlSuccessOrFailure=${loginParams.loginUrlSuccessOrFailure}" +
                    ",refererUrl=${loginParams.refererUrl}" +
                    ", loginFromUrl=${loginParams.loginFromUrl})")
        }
    }

    /**
     * Scans in list order; returns null when the list is empty or no handler accepts, which makes
     * accepts false and handle only log.
     */
    private fun findHandler(loginParams: LoginParams): LoginParamsHandler? {
        for (handler in loginParamsHandlers) {
            if (handler.accepts(loginParams)) {
                return handler
            }
        }
        return null
    }

    companion object {
        private val LOG_TAG = LogTags.tag(23, "CompositeLoginParamsHandler")
    }

}
