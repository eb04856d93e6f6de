/*
 * Stores per-authority app-lock settings in shared preferences and exposes the resulting lock
 * state as a state flow. Each authority gets three keys built from its name and is listed in a
 * string set. Reads rebuild the configs from that set, skipping authorities without a positive
 * timeout. The state starts from the stored settings, lock() recomputes it from them, and unlock()
 * forces Unlocked until the next lock().
 */
package welbemex.kurogo.applock

import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import welbemex.kurogo.applock.AppLockRepository.AppLockAuthorityConfig
import welbemex.kurogo.applock.AppLockRepository.AppLockState
import app.ui.GlobalPreferencesFunction

class SharedPreferencesAppLockRepository(private val getSharedPreferences: GlobalPreferencesFunction) : AppLockRepository {
    /**
     * Computed once at construction; later writes through setConfig or removeAuthority do not
     * change it until lock() is called.
     */
    override val state: MutableStateFlow<AppLockState> = MutableStateFlow(computeState())

    /**
     * Returns the smallest positive timeout among stored authorities, converted to milliseconds,
     * or null when no authority has a positive timeout; for example, timeouts of 300 and 60 give
     * 60000.
     */
    override fun getLastUnlockTime(): Long? = loadAuthorityConfigs()
            .fold(
                null,
                { previousMin: Long?, (_, timeoutInSeconds): AppLockAuthorityConfig ->
                    (previousMin?.coerceAtMost(timeoutInSeconds) ?: timeoutInSeconds)
                },
            )
            ?.let { it * 1000 }

    override fun setConfig(appLockAuthorityConfig: AppLockAuthorityConfig) {
        getSharedPreferences().edit {
            val kgoAuthority = appLockAuthorityConfig.kgoAuthority
            putLong(kgoAuthority.timeoutKey, appLockAuthorityConfig.timeoutInSeconds)
            putBoolean(kgoAuthority.isBiometricRequiredKey, appLockAuthorityConfig.isBiometricRequired)
            putBoolean(
                kgoAuthority.invalidateOnBiometricChangeKey,
                appLockAuthorityConfig.isInvalidateOnBiometricConfigurationChange,
            )
            // Adding an authority already in the set leaves the set unchanged, so repeated calls
            // only overwrite its three values.
            val kgoAuthorities = getKgoAuthorities()
            kgoAuthorities.add(kgoAuthority)
            putStringSet(KEY_KGO_AUTHORITIES, kgoAuthorities)
        }
    }

    override fun removeAuthority(kgoAuthority: String) {
        getSharedPreferences().edit {
            remove(kgoAuthority.timeoutKey)
            remove(kgoAuthority.isBiometricRequiredKey)
            remove(kgoAuthority.invalidateOnBiometricChangeKey)
            val kgoAuthorities = getKgoAuthorities()
            kgoAuthorities.remove(kgoAuthority)
            putStringSet(KEY_KGO_AUTHORITIES, kgoAuthorities)
        }
    }

    /**
     * True only when some authority has a positive timeout and at least one such authority asks
     * for invalidation on biometric change; it reads preferences directly rather than the state
     * flow.
     */
    override val isLocked: Boolean get() =
        (computeState() as? AppLockState.Locked)?.isInvalidateOnBiometricConfigurationChange == true

    override fun lock() {
        // Because the state is recomputed from preferences, lock() yields Unlocked when no
        // authority has a positive timeout.
        state.update { computeState() }
    }

    @Synchronized
    override fun unlock() {
        state.update { AppLockState.Unlocked }
    }

    private fun computeState(): AppLockState {
        val kgoAuthorityConfigs = loadAuthorityConfigs()
        // Sorting makes the list order independent of the stored set's iteration order.
        val kgoAuthorities = kgoAuthorityConfigs
            .map { (kgoAuthority: String) -> kgoAuthority }
            .sorted()
        // Each flag is true if any one authority asks for it; for example, one biometric-required
        // authority makes the whole lock biometric-required.
        val isBiometricRequired = kgoAuthorityConfigs.any { (_, _, isBiometricRequired: Boolean) -> isBiometricRequired }
        val isInvalidateOnBiometricConfigurationChange = kgoAuthorityConfigs.any { (_, _, _, isInvalidateOnBiometricConfigurationChange: Boolean) -> isInvalidateOnBiometricConfigurationChange }
        return if (kgoAuthorities.isEmpty()) {
            AppLockState.Unlocked
        } else {
            AppLockState.Locked(kgoAuthorities, isBiometricRequired, isInvalidateOnBiometricConfigurationChange)
        }
    }

    /**
     * Returns the lock configuration of each stored authority that has a positive timeout.
     */
    private fun loadAuthorityConfigs(): List<AppLockAuthorityConfig> = getKgoAuthorities()
        .mapNotNull { kgoAuthority: String ->
            getSharedPreferences()
                .getLong(kgoAuthority.timeoutKey, 0)
                .takeIf { it > 0 }
                ?.let { timeoutInSeconds: Long ->
                    AppLockAuthorityConfig(
                        kgoAuthority = kgoAuthority,
                        timeoutInSeconds = timeoutInSeconds,
                        isBiometricRequired = getSharedPreferences().getBoolean(kgoAuthority.isBiometricRequiredKey, false),
                        isInvalidateOnBiometricConfigurationChange = getSharedPreferences().getBoolean(kgoAuthority.invalidateOnBiometricChangeKey, false),
                    )
                }
        }

    /**
     * Returns a mutable set of kgo authorities that are locked.
     */
    private fun getKgoAuthorities(): MutableSet<String> = getSharedPreferences()
        .getStringSet(KEY_KGO_AUTHORITIES, /* defValues = */ null)
            ?: mutableSetOf()
    companion object {
        private const val KEY_KGO_AUTHORITIES: String = "app-lock-kgoAuthorities"

        // Per-authority keys put the name after a fixed prefix; for example, authority abc uses
        // app-lock-timeout-abc.
        private val String.timeoutKey: String
            get() = "app-lock-timeout-%s".format(this)

        private val String.isBiometricRequiredKey: String
            get() = "app-lock-isBiometricRequired-%s".format(this)

        private val String.invalidateOnBiometricChangeKey: String
            get() = "app-lock-invalidate-on-biometric-change-%s".format(this)
    }
}
