/*
 * Shows an alert telling the user that biometric unlock is not set up. It picks the message from
 * the error type and the lock state. A configure button is offered only when the manager reports
 * that biometrics can be configured.
 */
package welbemex.kurogo.applock

import androidx.appcompat.app.AlertDialog
import com.welbemex.touchnet.TouchNetDialogClickListener
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.applock.AppLockRepository.AppLockState
import app.resources3.StringResources

class BiometricNotConfiguredDialog(
    private val activity: HostActivity,
    private val manager: AppLockManager,
    private val config: AppLockState.Locked,
    private val errorType: AppLockManager.AppLockErrorType,
) {
    fun show() {
        AlertDialog.Builder(activity).apply {
            setMessage(
                when {
                    // The cipher error is checked before the lock flags, so a lock that requires
                    // biometrics but failed to create a cipher still gets the cipher message.
                    errorType == AppLockManager.AppLockErrorType.BIOMETRIC_NOT_CONFIGURED_CANNOT_CREATE_CIPHER ->
                        StringResources.biometric_not_configured_message_biometric_required_unable_to_configure_cipher

                    config.isBiometricRequired ->
                        StringResources.biometric_not_configured_message_biometric_required_after_timeout

                    else ->
                        StringResources.biometric_not_configured_message_keyguard_allowed_after_timeout
                },
            )
            setTitle(StringResources.biometric_not_configured_title)
            // Back presses and outside taps cannot dismiss the alert, so it closes only through
            // one of its buttons.
            setCancelable(false)
            setNegativeButton(
                StringResources.biometric_not_configured_negative_button,
                TouchNetDialogClickListener(manager, 1),
            )
            if (manager.canConfigureBiometric()) setPositiveButton(
                StringResources.biometric_not_configured_positive_button,
                LockDialogClickListener(manager, activity)
            )
            show()
        }
    }
}
