/*
 * Singleton function object; each invoke builds a new WebContentBinder, returned as Any.
 */
package host

import app.browser.WebContentBinder

object WebContentBinderFactory : () -> Any { override fun invoke(): Any = WebContentBinder() }
