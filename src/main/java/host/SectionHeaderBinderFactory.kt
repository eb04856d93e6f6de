/*
 * Singleton function object; each invoke builds a new SectionHeaderBinder, returned as Any.
 */
package host

import app.browser.SectionHeaderBinder

object SectionHeaderBinderFactory : () -> Any { override fun invoke(): Any = SectionHeaderBinder() }
