/*
 * Builds a snapshot of app and device details for logging. The identifiers come from
 * DeviceMetadataRepository. The session id, installation id and logging flag come from its shared
 * preferences, and the battery charge comes from the latest battery broadcast. Everything is read
 * when create is called, so each call reflects the current state.
 */
package welbemex.kurogo.logging

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

data class DeviceInformation(
  val version: String?,
  val buildId: String?,
  val appBundleId: String?,
  val batteryPercentage: Float?,
  val sessionId: String?,
  val launchId: String?,
  val installationId: String?,
  val loggingEnabled: Boolean?
) {

  companion object DeviceInformationFactory {

    fun create(
      context: Context,
      deviceMetadataRepository: DeviceMetadataRepository
    ): DeviceInformation {
      val batteryIntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
      // A null receiver registers nothing and only returns the sticky battery intent. That intent
      // may be null, in which case the percentage stays null.
      val batteryStatus: Intent? = context.registerReceiver(null, batteryIntentFilter)
      var batteryPercentage: Float? = null
      batteryStatus?.let {
        val level: Int = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Example: level 45 with scale 200 gives 4500 / 200.0 = 22.5.
        batteryPercentage = level * 100 / scale.toFloat()
      }

      return DeviceInformation(
        version = deviceMetadataRepository.appVersionName,
        buildId = deviceMetadataRepository.buildId,
        appBundleId = deviceMetadataRepository.appId,
        batteryPercentage = batteryPercentage,
        sessionId = deviceMetadataRepository.sharedPreferencesProvider().getString("session_id", null),
        launchId = deviceMetadataRepository.launchId,
        installationId = deviceMetadataRepository.sharedPreferencesProvider().getString("installation_id", null),
        loggingEnabled = deviceMetadataRepository.sharedPreferencesProvider().getBoolean("enable_logging", false)
      )
    }

  }
}
