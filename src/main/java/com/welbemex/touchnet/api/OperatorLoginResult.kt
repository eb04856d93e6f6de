/*
 * Carries an operator session id, which may be null.
 */
package com.welbemex.touchnet.api

data class OperatorLoginResult(val operatorSessionId: String?)
