/*
 * Keeps the no-tabs link prefix in one compile-time constant, so every check compares the same
 * text.
 */
package host

object UrlConstants {
  /**
   * Links starting with this open without the tabs (KgoUrl.opensWithoutTabs); the login handler
   * takes them back into the app, so the login activity's intent filter uses this scheme.
   */
  const val PLAIN_URL_NO_TABS = "kgonotabs://"
}
