/*
 * A pair of methods: accepts reports whether this handler takes the given parameters, and handle
 * acts on them.
 */
package app.login2

/** Handles the login parameters a login redirect brings back, when it [accepts] them. */
interface LoginParamsHandler {
    fun accepts(loginParams: LoginParams): Boolean

    fun handle(loginParams: LoginParams)
}
