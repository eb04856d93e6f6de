/*
 * Singleton function object; each invoke builds a new UserMenuViewBinder, returned as Any.
 */
package host

import usermenu.UserMenuViewBinder

object UserMenuViewBinderFactory : () -> Any { override fun invoke(): Any = UserMenuViewBinder() }
