/*
 * Singleton function object; each invoke builds a new BottomNavigationBinder, returned as Any.
 */
package host

import app.bottomnav.BottomNavigationBinder

object BottomNavigationBinderFactory : () -> Any { override fun invoke(): Any = BottomNavigationBinder() }
