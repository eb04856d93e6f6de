/*
 * Reads AppConfig afresh on every call, so the result can change and may be null.
 */
package host

import welbemex.kurogo.application.AppConfig

/** Gives KgoUrlCreator the app URL: the last app URL chosen, else the Kurogo URL of the manifest. */
class AppUrlProvider : () -> String? {
  override fun invoke(): String? = AppConfig.getAppUrl()
}
