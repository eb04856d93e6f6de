/*
 * On a login response it resumes the pass, and on a logout response it suspends it, each only when
 * a provision is stored. Other action types are ignored. The work is launched as a coroutine, so
 * handle returns without waiting for it.
 */
package com.welbemex.touchnet.state

import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.LoginApiResponse

internal class LoginResponseHandler(
    private val response: LoginApiResponse,
    private val controller: LoginSessionState,
) {
    fun handle() {
        when (response.actionType) {
            LoginApiResponse.ActionType.LOGIN -> {
                with(controller.accountRepository.provisioner) {
                    if (provisionRepository.loadProvision() != null) {
                        coroutineScope.launch { resumePass() }
                    }
                }
            }
            LoginApiResponse.ActionType.LOGOUT -> {
                with(controller.accountRepository.provisioner) {
                    if (provisionRepository.loadProvision() != null) {
                        coroutineScope.launch { suspendPass() }
                    }
                }
            }
            else -> {}
        }
    }
}
