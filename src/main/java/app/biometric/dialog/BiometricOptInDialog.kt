/*
 * Shows a yes/no prompt asking the user to opt in to biometric sign-in, with wording picked by
 * whether biometrics or a secure device credential can be used. A positive answer starts
 * EncryptServiceV23 with two tokens read from the fragment arguments and then dismisses. A
 * negative answer only dismisses, and both answers report ResultType.Success. The tokens must be
 * in the arguments under the companion's keys before the user taps yes, because they are read with
 * a non-null assertion.
 */
package app.biometric.dialog

import android.app.Dialog
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.resources3.StringResources
import app.resources3.StyleResources
import app.biometric.BiometricAvailabilityChecker
import app.biometric.createRequest
import androidx.core.content.ContextCompat
import timber.log.Timber
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.extensions.ResultType
import welbemex.kurogo.extensions.dismissFragment
import welbemex.kurogo.login.EncryptServiceV23
import site.KurogoSite
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class BiometricOptInDialog : DialogFragment(), DialogInterface.OnClickListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        Timber.d("create dialog")
        var title: String
        var body: Int

        val activity = this.activity
        if (activity != null) {
            val availabilityChecker =
                BiometricAvailabilityChecker(activity)
            val request = createRequest(activity)

            // True only when biometrics are unavailable and either the request disallows the
            // PIN/pattern/password fallback or the keyguard is not secure; a missing
            // KeyguardManager counts as not secure. For example, with no usable biometrics,
            // fallback allowed and a screen lock set, this gives false, so the biometric wording
            // is used.
            val pinPatternNotSet = !availabilityChecker.isBiometricAvailable() &&
                (!request.allowPinPatternPasswordIfSupported ||
                    ContextCompat.getSystemService(availabilityChecker.context, KeyguardManager::class.java)?.isDeviceSecure != true)

            if (pinPatternNotSet) {
                title = getString(StringResources.opt_title)
                body = StringResources.opt_body
            } else {
                title = requireContext().getString(StringResources.biometric_challenge_authentication_title_format, AppConfig.getAppName())
                body = StringResources.biometric_challenge_optin_prompt
            }

        } else {
            // Without an attached activity the availability checks cannot run, so the generic
            // opt-in wording is used.
            title = getString(StringResources.opt_title)
            body = StringResources.opt_body
        }
        val b = AlertDialog.Builder(requireContext());
        b.setTitle(title);
        b.setMessage(body);
        b.setCancelable(true);
        b.setNegativeButton(StringResources.no, this);
        b.setPositiveButton(StringResources.yes, this);
        b.setOnCancelListener(this);

        return b.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance is kept across configuration changes, so its arguments and dialog
        // survive rotation.
        retainInstance = true
        setStyle(STYLE_NORMAL, StyleResources.AppDialogTheme)
    }

    override fun onClick(di: DialogInterface, i: Int) {
        when (i) {
            DialogInterface.BUTTON_NEGATIVE -> dismissFragment(ResultType.Success.INSTANCE)
            DialogInterface.BUTTON_POSITIVE -> {
                val intent = Intent(
                    activity!!,
                    EncryptServiceV23::class.java
                )

                Timber.d("starting service EncryptServiceV23")
                activity!!.startService(
                    intent
                        .putExtra("EncryptServiceV23", this.arguments!!.getString(BiometricOptInDialog.DEVICE_TOKEN))
                        .putExtra(
                            BiometricOptInDialog.LOGIN_TOKEN_API,
                            this.arguments!!.getString(BiometricOptInDialog.LOGIN_TOKEN_API)
                        )
                )

                dismissFragment(ResultType.Success.INSTANCE)
            }
        }

    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        Timber.d("dismiss listener")
    }

    companion object {
        @JvmField
        val NO_ACTION = 0

        @JvmStatic
        fun buildHostTag(prefix: String?): String {
            // Joins the prefix to the host of the home URL; a null prefix or a URL without a host
            // appears as the text null.
            return prefix + Uri.parse(KurogoSite.homeUrl).host
        }

        /**
         * DEVICE_TOKEN is the argument key the device token is read from in onClick.
         */
        private val DEVICE_TOKEN = "d"
        private val LOGIN_TOKEN_API = "loginTokenAPI"
    }

}
