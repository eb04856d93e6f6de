/*
 * Singleton function object; each invoke builds a new InternalBrowserControlBinder, returned as
 * Any.
 */
package host

import app.browser.InternalBrowserControlBinder

object InternalBrowserControlBinderFactory : () -> Any { override fun invoke(): Any = InternalBrowserControlBinder() }
