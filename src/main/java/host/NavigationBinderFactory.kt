/*
 * Singleton function object; each invoke builds a new NavigationBinder, returned as Any.
 */
package host

import app.browser.NavigationBinder

object NavigationBinderFactory : () -> Any { override fun invoke(): Any = NavigationBinder() }
