/*
 * Groups what login handling needs: a coroutine scope, the account repository, the API session
 * repository and a login flag.
 */
package com.welbemex.touchnet.state

import com.welbemex.touchnet.repository.TouchNetRepository
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.api.updated.ApiSessionRepository
import java.util.concurrent.atomic.AtomicBoolean

internal class LoginSessionState(
    val coroutineScope: CoroutineScope,
    val accountRepository: TouchNetRepository,
    val apiSequencer: ApiSessionRepository,
) {
    /**
     * Starts false. Being atomic, it can be read and set from several threads without extra
     * locking.
     */
    val loginState = AtomicBoolean(false)
}
