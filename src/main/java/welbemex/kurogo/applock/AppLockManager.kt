/*
 * Wires the app lock's parts around one AppLockRepository state. The init block starts three
 * collectors on the given scope: one turns foreground transitions from the lifecycle monitor into
 * timeout checks, one runs unlock cleanup on every state, and one obscures the current activity
 * whenever the state is Locked. The biometric challenger and the security-settings intent are
 * built lazily. On the not-configured path, awaitAuthorities stores the authorities, and
 * clickAction later passes them to lockAuthorities, which signs out, drops their settings, unlocks
 * and reloads.
 */
package welbemex.kurogo.applock

import android.app.Dialog
import android.content.Context
import android.content.Intent
import app.biometric.BiometricKeyStore
import app.biometric.BiometricRequest
import app.resources3.StringResources
import app.biometric.dialog.ObscureScreenDialog
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.api.updated.HelloApiResponse

/**
 * Ties the app lock together: a first entry into the foreground checks the lock, a Locked state
 * obscures the screen and asks for biometrics or the device credential, Unlocked cleans up.
 * Signing out of the locked authorities calls [signOut] and then [reload].
 */
class AppLockManager(
    val context: Context,
    val scope: CoroutineScope,
    val repository: AppLockRepository,
    private val monitor: ActivityLifecycleMonitor,
    val keyStore: BiometricKeyStore,
    val apiResponses: StateFlow<HelloApiResponse?>,
    private val signOut: suspend (List<String>) -> Unit,
    private val reload: () -> Unit,
) {
    /**
     * Reasons handed to awaitTimeoutRecovery; within this class only APP_LOCK_TIMEOUT is passed.
     */
    enum class AppLockErrorType { APP_LOCK_TIMEOUT, BIOMETRIC_NOT_CONFIGURED_CANNOT_CREATE_CIPHER }

    /** The alert currently shown for the lock, if any. */
    var dialog: Dialog? = null

    /**
     * Held weakly, so the manager never keeps a dismissed dialog, or the activity it belongs to,
     * from being collected.
     */
    var obscureScreenReference: WeakReference<ObscureScreenDialog>? = null

    /**
     * Built on the first access to value by BiometricChallengerFactory, which receives this
     * manager.
     */
    internal val biometricChallenger = lazy(BiometricChallengerFactory(this))

    /**
     * Resolved against the package manager only when canConfigureBiometric first reads it.
     */
    @JvmField
    val launchIntent: Lazy<Intent> = lazy(SecuritySettingsIntentFactory)

    /** The authorities the not-configured alert signs out of. */
    private var pendingAuthorities: List<String> = emptyList()

    /** The not-configured alert's sign-out button. */
    val clickAction: () -> Unit = { lockAuthorities(pendingAuthorities) }

    init {
        scope.launch { ForegroundEventFlow(monitor.activityForegroundStatus).collect { TimeoutLockCoroutine(this@AppLockManager)(it) } }
        scope.launch { repository.state.collect { UnlockCleanupCoroutine(this@AppLockManager)(it) } }
        scope.launch {
            repository.state.collect {
                // A collector handles one state at a time, so later states wait while the screen
                // is obscured. Because the state is a StateFlow, intermediate values may be
                // skipped and only the latest is seen.
                if (it is AppLockRepository.AppLockState.Locked) awaitTimeoutRecovery(AppLockErrorType.APP_LOCK_TIMEOUT)
            }
        }
    }

    /** Issues the biometric (or credential) challenge; false when none can be issued. */
    fun showBiometricIfAvailable(
        activity: HostActivity,
        dialog: ObscureScreenDialog,
        config: AppLockRepository.AppLockState.Locked,
    ): Boolean {
        // Credential fallback is the inverse of isBiometricRequired: a Locked state with
        // isBiometricRequired true gives allowPinPatternPasswordIfSupported false, so only
        // biometrics are offered.
        val request = BiometricRequest(
            title = activity.getString(
                StringResources.biometric_challenge_app_lock_timeout_title_format,
                activity.applicationInfo.loadLabel(activity.packageManager),
            ),
            negativeButtonText = activity.getString(StringResources.biometric_challenge_app_lock_timeout_negative_button),
            allowPinPatternPasswordIfSupported = !config.isBiometricRequired,
            description = activity.getString(StringResources.biometric_challenge_app_lock_timeout_description),
            isInvalidateOnBiometricConfigurationChange = config.isInvalidateOnBiometricConfigurationChange,
        )
        val challenger = biometricChallenger.value
        // When the request cannot be met, no challenge is issued and no result handler is created.
        if (!challenger.canIssueChallenge(request)) return false
        challenger.issueChallenge(request, activity, BiometricResultHandler(this, activity, dialog, config))
        return true
    }

    /** Signs out of the authorities, drops their lock settings, unlocks and reloads the content. */
    fun lockAuthorities(kgoAuthorities: List<String>) {
        // Runs in scope, so the call returns at once. Inside, the steps are sequential: unlock and
        // reload wait until signOut has finished and every authority has been removed.
        scope.launch {
            signOut(kgoAuthorities)
            kgoAuthorities.forEach(repository::removeAuthority)
            repository.unlock()
            reload()
        }
    }

    /** Remembers the authorities the not-configured alert offers to sign out of. */
    suspend fun awaitAuthorities(kgoAuthorities: List<String>) {
        // Only stores the list. clickAction reads the field at click time, so the authorities from
        // the most recent call are the ones signed out.
        pendingAuthorities = kgoAuthorities
    }

    /** Obscures the current activity while the app is locked. */
    suspend fun awaitTimeoutRecovery(reason: AppLockErrorType) {
        // The state is read again here because it may have changed since the caller saw Locked;
        // any other state returns without showing anything.
        if (repository.state.value !is AppLockRepository.AppLockState.Locked) return
        ObscureScreenCoroutine(this, monitor.getActivity(), reason).run()
    }

    /** True when the system security settings can be opened. */
    fun canConfigureBiometric(): Boolean = launchIntent.value.resolveActivity(context.packageManager) != null

    /**
     * A snapshot of the current state; it does not wait for the lock to settle.
     */
    fun isLockRequired(): Boolean = repository.state.value is AppLockRepository.AppLockState.Locked
}
