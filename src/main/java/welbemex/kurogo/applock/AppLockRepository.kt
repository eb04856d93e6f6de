package welbemex.kurogo.applock

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A repository to hold information about app lock settings.
 */
interface AppLockRepository {

    /**
     * TimeoutLockCoroutine checks this before testing whether the biometric key still works.
     */
    val isLocked: Boolean

    /**
     * StateFlow instance with the latest AppLockState.
     */
    val state: MutableStateFlow<AppLockState>

    /** Locks the app. */
    fun lock()

    /** Unlocks the app. */
    fun unlock()

    /**
     * Nullable, so callers must handle a missing unlock time.
     */
    fun getLastUnlockTime(): Long?

    fun setConfig(config: AppLockAuthorityConfig)

    /**
     * Takes the same authority string used as kgoAuthority in AppLockAuthorityConfig.
     */
    fun removeAuthority(authority: String)

    /**
     * Structure to hold information about App Locking config for Authorities.
     */
    data class AppLockAuthorityConfig(
        val kgoAuthority: String,
        val timeoutInSeconds: Long,
        val isBiometricRequired: Boolean,
        val isInvalidateOnBiometricConfigurationChange: Boolean,
    )

    /**
     * A list of possible application lock states.
     */
    sealed class AppLockState {

        /**
         * The app is unlocked.
         */
        object Unlocked : AppLockState()

        /**
         * The app is locked for one or more kgoAuthorities.
         */
        data class Locked(
            val kgoAuthorities: List<String>,
            val isBiometricRequired: Boolean,
            val isInvalidateOnBiometricConfigurationChange: Boolean
        ) : AppLockState()
    }
}
