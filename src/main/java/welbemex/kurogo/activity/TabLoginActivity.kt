/*
 * Opens a login URL from the launching intent in a Custom Tab, or in the default browser when no
 * Custom Tabs provider is found, and finishes once control comes back. The launched flag limits
 * opening to the first onResume. Any later resume, or a missing or unusable URL, ends the activity
 * with RESULT_CANCELED. A login service binding is bound in onStart and released in onStop.
 */
package welbemex.kurogo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.nordara.ExternalUrlOpener
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.BundleCompat
import androidx.core.content.ContextCompat
import app.login.LoginServiceBinding
import app.resources3.ColorRes
import app.resources3.LayoutIds
import app.resources3.StringResources
import app.resources3.ViewIds
import app.url.KgoUrlCreator
import timber.log.Timber

open class TabLoginActivity : HostActivity(), MomentaryActivity {
    /**
     * This is set after the tab or browser is started and stays true for this instance, so
     * returning from the tab falls into the cancel branch.
     */
    var launched = false
    lateinit var serviceBinding: LoginServiceBinding

    final override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_login)
        serviceBinding = LoginServiceBinding()
    }


    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.extras != null) {
            // Extras from a relaunch are merged into the original intent, which onResume reads and
            // which is sent back as the result data.
            this.getIntent().putExtras(intent.extras!!)
        }

        Timber.d("new tab activity intent")
    }

    /**
     * only opens custom tab for login page if it's not yet been opened
     * closes activity with a canceled result if the login url is missing
     */
    final override fun onResume() {
        super.onResume()
        findViewById<View>(ViewIds.loginLoader)?.visibility = View.VISIBLE
        val extras = intent.extras

        if (extras != null && extras.containsKey("LoginActivity") && !launched
        ) {
            var color: Int? = null

            if (extras.containsKey(getString(StringResources.top_navigation_bar_theme_background_color))) {
                // The toolbar color is used only when this extra is present; otherwise the default
                // navbar color applies below.
                color = extras.getInt(getString(StringResources.top_navigation_bar_theme_background_color))
            }

            var url = extras.getString("LoginActivity")

            // The raw extra is turned into an absolute URL. When the creator returns null, or
            // absoluteUrl is null, the activity ends as canceled.
            url = KgoUrlCreator.create(url)?.absoluteUrl
            if (url == null) {
                setResult(RESULT_CANCELED, intent)
                finish()
                return
            }

            val customTabIntent = Intent(Intent.ACTION_VIEW)
            val bundle = Bundle()
            // Putting the session key, even with a null binder, is what marks this VIEW intent as
            // a Custom Tabs request.
            BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null)
            customTabIntent.putExtras(bundle)

            customTabIntent.putExtra(
                "android.support.customtabs.extra.TOOLBAR_COLOR",
                color ?: resources.getColor(ColorRes.defaultNavbarBackgroundColor)
            )
            customTabIntent.putExtra(
                "android.support.customtabs.extra.TITLE_VISIBILITY",
                CustomTabsIntent.SHOW_PAGE_TITLE
            )

            customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)

            Timber.d("open tab")
            val uri = Uri.parse(url)
            // Looks up a browser package that supports Custom Tabs; null means none was found.
            val packageName = CustomTabsClient.getPackageName(this, null)
            if (packageName == null) {
                //fall back to the default browser
                ExternalUrlOpener.open(this, url)
                Timber.d("fallback to system browser for login!")
            } else {
                customTabIntent.`package` = packageName
                customTabIntent.data = uri

                ContextCompat.startActivity(this, customTabIntent, null)
            }

            launched = true

        } else {
            //return with failure since we're missing vital info
            setResult(RESULT_CANCELED, intent)
            finish()
        }
    }

    final override fun onStart() {
        super.onStart()
        serviceBinding.bind(this)
    }

    final override fun onStop() {
        super.onStop()
        // Unbinds only when bind produced a connection, then clears both fields so a later onStart
        // starts fresh.
        if (serviceBinding.connection != null) {
            unbindService(serviceBinding.connection!!)
            serviceBinding.service = null
            serviceBinding.connection = null
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
