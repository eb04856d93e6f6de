/*
 * Reads AppConfig on every call; the non-null return type means a null package name fails here.
 */
package host

import welbemex.kurogo.application.AppConfig

/** Gives KgoUrlCreator the package name, which is also the app's own URL scheme. */
class ApplicationIdProvider : () -> String {
  override fun invoke(): String = AppConfig.getPackageName()
}
