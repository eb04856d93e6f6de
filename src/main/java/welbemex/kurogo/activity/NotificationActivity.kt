/*
 * On resume, forwards a notification tap to ModuleActivity, passing the url extra along with a
 * notification-received state, then finishes itself.
 */
package welbemex.kurogo.activity

import android.content.Intent
import timber.log.Timber

open class NotificationActivity : HostActivity() {
    final override fun onResume() {
        super.onResume()

        var url: String? = null

        val extras = intent.extras

        if (extras != null) {
            // An absent url key yields the empty string, which sends control to the else branch.
            url = extras.getString("url", "")
        }

        if (extras != null && url != null && url.isNotEmpty()) {

            Timber.d("Opening URL for active app: " + url)

            val notificationIntent = Intent(this, ModuleActivity::class.java)
            notificationIntent.putExtra("url", url)
            notificationIntent.putExtra("NotificationActivity", url)
            notificationIntent.putExtra("STATE", "STATE_NOTIFICATION_RECEIVED")
            startActivity(notificationIntent)
            finish()
        } else {
            // Without a url, ModuleActivity is still started, just with no extras.
            val intent = Intent(this, ModuleActivity::class.java)
            Timber.w("notification activity did not send url to open")
            startActivity(intent)
            finish()
        }
    }
}
