/*
 * Singleton function object; each invoke builds a new UserMenuSectionLinkBinder, returned as Any.
 */
package host

import usermenu.UserMenuSectionLinkBinder

object UserMenuSectionLinkBinderFactory : () -> Any { override fun invoke(): Any = UserMenuSectionLinkBinder() }
