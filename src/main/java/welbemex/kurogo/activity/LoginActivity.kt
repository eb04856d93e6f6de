/*
 * Handles a login result. On each resume it collects the intent's extras and the redirect URI's
 * query parameters into a string map and parses them as login parameters. It hands them to the
 * container's login handler when the handler accepts them, then opens ModuleActivity and finishes
 * with a fade. Because it is a MomentaryActivity, ActivityLifecycleMonitor neither caches nor
 * counts it.
 */
package welbemex.kurogo.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import app.login2.LoginParamsHandler
import app.login2.LoginParams
import app.resources3.LayoutIds
import app.resources3.ViewIds
import app.ui.AppContainer
import app.ui.AppControllerHolder
import app.ui.AppServices
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import timber.log.Timber

open class LoginActivity : BaseActivity(), MomentaryActivity {
    val service: AppServices = AppControllerHolder.getOrCreate(KurogoApplication.instance)
    lateinit var preferences: SharedPreferences

    override fun finish() {
        super.finish()
        // Every exit, including the one from onResume, uses the fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_login)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        if (newIntent.extras != null) {
            // The extras are merged into the current intent so that onResume reads the new values.
            // A key present in both intents takes the new value.
            intent.putExtras(newIntent.extras!!)
        }
        // The redirect back from the login tab carries the login parameters in its URL.
        newIntent.data?.let { intent.data = it }

        Timber.d("new intent")
    }

    override fun onResume() {
        // This is assigned before super.onResume, so it is initialised before the base class's
        // resume runs.
        preferences = AppConfig.getGlobalPrefs()
        super.onResume()

        Timber.d("resume login activity")

        val loginLoader = findViewById<View>(ViewIds.loginLoader)
        if (loginLoader != null) {
            loginLoader.visibility = View.VISIBLE
        }

        val bundle = intent.extras ?: Bundle()
        // Every extra is turned into its string form, and null values are left out. An Int extra
        // of 5 becomes "5". The redirect's query parameters join them.
        val extraMap = LinkedHashMap<String, String>()
        bundle.keySet().forEach { key -> bundle.get(key)?.let { extraMap[key] = it.toString() } }
        // Query parameters are added after the extras, so a shared key takes the query value: an
        // extra state=a and a query state=b give b.
        intent.data?.let { uri -> uri.queryParameterNames.forEach { key -> uri.getQueryParameter(key)?.let { extraMap[key] = it } } }
        val params = LoginParams.Parser.parse(extraMap, null)
        val loginHandler: LoginParamsHandler =
            (AppControllerHolder.getOrCreate(application as KurogoApplication) as AppContainer).loginParamsHandler
        if (loginHandler.accepts(params)) {
            loginHandler.handle(params)
        }

        // ModuleActivity is opened whether or not the handler accepted the parameters.
        startActivity(Intent(this@LoginActivity, ModuleActivity::class.java))
        finish()
    }

    companion object {
        const val LOGIN_FLAGS: Int = 0
    }
}
