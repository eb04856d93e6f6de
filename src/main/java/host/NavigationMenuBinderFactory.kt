/*
 * Singleton function object; each invoke builds a new NavigationMenuBinder, returned as Any.
 */
package host

import app.browser.NavigationMenuBinder

object NavigationMenuBinderFactory : () -> Any { override fun invoke(): Any = NavigationMenuBinder() }
