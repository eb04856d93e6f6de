/*
 * Singleton function object; each invoke builds a new NavigationViewBinder, returned as Any.
 */
package host

import app.browser.NavigationViewBinder

object NavigationViewBinderFactory : () -> Any { override fun invoke(): Any = NavigationViewBinder() }
