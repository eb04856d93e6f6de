package app.login2

/**
 * Handles a cancelled login
 */
internal class CancelLoginHandler: LoginParamsHandler {

    /**
     * Needs a non-blank return API as well as the cancel action.
     */
    override fun accepts(loginParams: LoginParams): Boolean {
        return (!loginParams.returnApi.isNullOrBlank()
                && loginParams.loginAction == "cancel")
    }

    /**
     * Accepting without acting keeps the composite from logging this login as unhandled.
     */
    override fun handle(loginParams: LoginParams) {
        // Nothing to do for a cancelled login
    }
}
