/*
 * Singleton function object; each invoke builds a new NavMenuLinkBinder, returned as Any.
 */
package host

import app.browser.NavMenuLinkBinder

object NavMenuLinkBinderFactory : () -> Any { override fun invoke(): Any = NavMenuLinkBinder() }
