/*
 * Builds the settings screen. It records the requested sub-screen key, inflates the preference XML
 * at that key, gives the logging switch a listener holding a WorkManager and a five-day one-time
 * request, and fills in the build identifier and version summaries. The nested
 * LoggingTimeoutWorker is the work that request runs: it writes false under the logging key in the
 * default shared preferences.
 */
package welbemex.kurogo.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import listeners.LoggingPreferenceListener
import welbemex.kurogo.application.KurogoApplication
import app.resources3.StringResources
import app.resources3.XmlResources

class SettingsFragment : PreferenceFragmentCompat() {

    companion object {
        const val UNSET_VALUE = 0
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before the inflate below, which reads preferenceScreenKey; a null rootKey
        // leaves any key set earlier in place.
        T(rootKey)

        // Inflate the root preferences, then switch to the nested screen for the key if one is set
        setPreferencesFromResource(XmlResources.root_preferences, preferenceScreenKey)

        (findPreference<Preference>(getString(StringResources.enable_logging_preference_key))
            as? SwitchPreferenceCompat)?.let { loggingPreference ->
            // Work that switches logging off again after five days
            val builder = OneTimeWorkRequest.Builder(LoggingTimeoutWorker::class.java)
            // The request is only built here and handed to the listener; WorkManager counts the
            // delay from when it is enqueued, not from now.
            builder.setInitialDelay(5L, TimeUnit.DAYS)
            val workRequest = builder.build()
            val workManager = WorkManager.getInstance(requireContext())
            loggingPreference.onPreferenceChangeListener = LoggingPreferenceListener(workManager, workRequest)
        }

        // TextUtils.isEmpty is true for both null and "", so the !! below is reached only with a
        // non-empty value; otherwise the summary comes from app metadata.
        findPreference<Preference>(getString(StringResources.build_identifier_preference_key))?.summary = (
            if (TextUtils.isEmpty(KurogoApplication.buildIdentifier)) {
                KurogoApplication.instance.getMetaData("TelcharBuildIdentifier")
            } else {
                KurogoApplication.buildIdentifier!!.trim()
            }
        )
        findPreference<Preference>(getString(StringResources.build_version_preference_key))?.summary = (
            if (TextUtils.isEmpty(KurogoApplication.appVersionName)) {
                KurogoApplication.instance.getMetaData("AppVersionName")
            } else {
                KurogoApplication.appVersionName!!.trim()
            }
        )
    }

    fun T(preferenceScreenKey: String?) {
        if (preferenceScreenKey != null) {
            this.preferenceScreenKey = preferenceScreenKey
        }
    }

    /**
     * Null inflates the root of the preference XML; any other value must name a screen inside it.
     */
    var preferenceScreenKey: String? = null

    // Turns the logging preference off once the scheduled delay has passed
    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {

        override fun doWork(): ListenableWorker.Result {
            val context = applicationContext
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // apply() returns before the write reaches disk, and the worker reports success either
            // way.
            sharedPreferences.edit()
                .putBoolean(context.getString(StringResources.enable_logging_preference_key), false)
                .apply()
            return ListenableWorker.Result.success()
        }
    }

}
