/*
 * Singleton function object; each invoke builds a new MenuLinkBinder, returned as Any.
 */
package host

import usermenu.MenuLinkBinder

object MenuLinkBinderFactory : () -> Any { override fun invoke(): Any = MenuLinkBinder() }
