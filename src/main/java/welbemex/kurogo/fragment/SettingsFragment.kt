package welbemex.kurogo.fragment

import android.content.Context
import android.text.TextUtils
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.b_2
import androidx.preference.e_2
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import inflation.PreferenceXmlInflater
import java.util.concurrent.TimeUnit
import listeners.LoggingPreferenceListener
import welbemex.kurogo.application.KurogoApplication
import app.resources3.StringResources
import app.resources3.XmlResources
import scheduler.WorkScheduler
import work.PipelineBinding

class SettingsFragment : b_2() {

    companion object {
        const val UNSET_VALUE = 0
    }

    override fun B() {
        W = true

        // Inflate the root preferences, then switch to the nested screen for the key if one is set
        val preferenceFile: Int = XmlResources.root_preferences
        val key = preferenceScreenKey
        val manager = q0
            ?: throw RuntimeException("This should be called after super.onCreate.")
        val context = g()
        manager.e = true
        val inflater = PreferenceXmlInflater(context, manager)
        val xml = context.resources.getXml(preferenceFile)
        val group = try {
            inflater.inflate(xml)
        } finally {
            // The XML parser is closed even when inflation throws.
            xml.close()
        }
        val screen = group as PreferenceScreen
        screen.n(manager)
        manager.d?.apply()
        manager.e = false

        val preference: Preference? = if (key != null) {
            val foundPreference = screen.F(key)
            // `!is` also rejects null, so a key that names no preference fails here as well as one
            // that names a preference which is not a screen.
            if (foundPreference !is PreferenceScreen) {
                throw IllegalArgumentException(
                    "Preference object with key $key is not a PreferenceScreen"
                )
            }
            foundPreference
        } else {
            screen
        }

        val preferenceScreen = preference as? PreferenceScreen
        val preferenceManager = q0
        val oldRoot = preferenceManager.g
        // When the same screen is already set, nothing is detached or re-posted.
        if (preferenceScreen !== oldRoot) {
            oldRoot?.s()
            preferenceManager.g = preferenceScreen
            if (preferenceScreen != null) {
                this.s0 = true
                if (t0) {
                    val handler = v0
                    // Only one message with what = 1 is ever queued at a time.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }

        (a(k(StringResources.enable_logging_preference_key))
            as? SwitchPreferenceCompat)?.let { loggingPreference ->
            // Work that switches logging off again after five days
            val builder = PipelineBinding.Builder(LoggingTimeoutWorker::class.java)
            builder.workSpec.initialDelay = TimeUnit.DAYS.toMillis(5L)
            // Rejects a delay that would overflow when added to the current time; five days is
            // 432,000,000 ms, far below the limit.
            if (Long.MAX_VALUE - System.currentTimeMillis() <= builder.workSpec.initialDelay) {
                throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
            }
            val workRequest = builder.build()
            val workManager = WorkScheduler.getInstance(K())
            // The request is built once here and handed to the listener, which schedules it
            // through this work manager.
            loggingPreference.e = LoggingPreferenceListener(workManager, workRequest)
        }

        a(k(StringResources.build_identifier_preference_key))?.B(
            if (TextUtils.isEmpty(KurogoApplication.buildIdentifier)) {
                KurogoApplication.instance.getMetaData("TelcharBuildIdentifier")
            } else {
                KurogoApplication.buildIdentifier.trim()
            }
        )
        a(k(StringResources.build_version_preference_key))?.B(
            if (TextUtils.isEmpty(KurogoApplication.appVersionName)) {
                KurogoApplication.instance.getMetaData("AppVersionName")
            } else {
                KurogoApplication.appVersionName.trim()
            }
        )
    }

    override fun T(preferenceScreenKey: String?) {
        // A null key keeps any key set earlier instead of clearing it.
        if (preferenceScreenKey != null) {
            this.preferenceScreenKey = preferenceScreenKey
        }
    }

    var preferenceScreenKey: String? = null

    // Turns the logging preference off once the scheduled delay has passed
    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        override fun h(): ListenableWorker.a_2.c_2 {
            val context = a
            // Mode 0 is Context.MODE_PRIVATE.
            val sharedPreferences = context.getSharedPreferences(e_2.a(context), 0)
            sharedPreferences.edit()
                .putBoolean(context.getString(StringResources.enable_logging_preference_key), false)
                .apply()
            // Always reports success, so the work is never retried, even if the preference was
            // already off.
            return ListenableWorker.a_2.c_2()
        }
    }

}
