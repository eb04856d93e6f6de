/*
 * Builds a new BiometricPromptChallenger on each call from the manager's context, scope and key
 * store.
 */
package welbemex.kurogo.applock

import welbemex.kurogo.biometric.BiometricPromptChallenger

internal class BiometricChallengerFactory(private val manager: AppLockManager) : () -> BiometricPromptChallenger {
    override fun invoke(): BiometricPromptChallenger {
        return BiometricPromptChallenger(manager.context, manager.scope, manager.keyStore)
    }
}
