package host

import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.logging.DeviceInformation

/** Gives LogcatLogger the device information as it is now, read again on every log line. */
class DeviceInformationProvider(private val application: KurogoApplication) : () -> DeviceInformation {
  override fun invoke(): DeviceInformation =
    DeviceInformation.create(application, application.deviceMetadataRepository)
}
