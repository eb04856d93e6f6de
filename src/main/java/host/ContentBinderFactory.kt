/*
 * Singleton function object; each invoke builds a new ContentBinder, returned as Any.
 */
package host

import app.content.ContentBinder

object ContentBinderFactory : () -> Any { override fun invoke(): Any = ContentBinder() }
