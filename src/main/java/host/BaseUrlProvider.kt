/*
 * Reads AppConfig's root server afresh on each call, so it may return null.
 */
package host

import welbemex.kurogo.application.AppConfig

/** Gives KgoUrlCreator the base URL that web and api links go to: the site's root server. */
class BaseUrlProvider : () -> String? {
  override fun invoke(): String? = AppConfig.getRootServer()
}
