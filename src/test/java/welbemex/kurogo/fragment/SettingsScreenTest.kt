/*
 * Drives the settings screen of SettingsActivity. Clicking the logging switch must store
 * enable_logging as true and enqueue one work item tagged with LoggingTimeoutWorker's class name.
 * The build preferences must show the app's static build identifier and version. Those static
 * values are set before the activity is created, so the fragment can read them when it builds its
 * preferences.
 */
package welbemex.kurogo.fragment

import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import welbemex.kurogo.activity.SettingsActivity
import welbemex.kurogo.application.KurogoApplication

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Test
    fun theLoggingSwitchTurnsLoggingOnAndSchedulesItsEndAndTheBuildIsShown() {
        // The identifier has a trailing space, but the assertion below expects "build-42", so the
        // summary must show it trimmed.
        KurogoApplication.buildIdentifier = "build-42 "
        KurogoApplication.appVersionName = "4.2.0"
        // The manifest's androidx.startup provider does this in the app
        if (!WorkManager.isInitialized()) WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
        // Not resumed: laying out the switch's SwitchCompat fails: the R the
        // build makes lacks androidx.core's ColorStateListItem_android_lStar
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).create().start().get()
        // single() fails if the activity hosts anything other than the settings fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as SettingsFragment

        // Starting from the unset default of false, the click turns the switch on; this stores the
        // preference and schedules the work.
        fragment.findPreference<SwitchPreferenceCompat>("enable_logging")!!.performClick()

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("enable_logging", false))
        val work = WorkManager.getInstance(activity)
            .getWorkInfosByTag(SettingsFragment.LoggingTimeoutWorker::class.java.name).get()
        // Exactly one work item may be enqueued under the tag; duplicate scheduling would make
        // single() throw.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        assertEquals("build-42", fragment.findPreference<Preference>("build_identifier")!!.summary)
        assertEquals("4.2.0", fragment.findPreference<Preference>("build_version")!!.summary)
    }
}
