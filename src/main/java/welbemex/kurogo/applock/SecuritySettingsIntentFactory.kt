/*
 * Supplies an Intent for the system security settings screen.
 */
package welbemex.kurogo.applock

import android.content.Intent

internal object SecuritySettingsIntentFactory : () -> Intent {
    override fun invoke(): Intent {
        return Intent("android.settings.SECURITY_SETTINGS")
    }
}
