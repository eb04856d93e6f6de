/*
 * Pairs a request URL with the token sent alongside it.
 */
package app.communicate

data class CommunicateRequest(val requestUrl: String, val token: String)
