/*
 * Singleton function object; each invoke builds a new SearchBinder, returned as Any.
 */
package host

import app.browser.SearchBinder

object SearchBinderFactory : () -> Any { override fun invoke(): Any = SearchBinder() }
