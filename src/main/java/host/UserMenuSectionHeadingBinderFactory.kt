/*
 * Singleton function object; each invoke builds a new UserMenuSectionHeadingBinder, returned as
 * Any.
 */
package host

import usermenu.UserMenuSectionHeadingBinder

object UserMenuSectionHeadingBinderFactory : () -> Any { override fun invoke(): Any = UserMenuSectionHeadingBinder() }
