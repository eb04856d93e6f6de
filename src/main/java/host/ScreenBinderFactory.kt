/*
 * Singleton function object; each invoke builds a new ScreenBinder, returned as Any.
 */
package host

import app.binding.ScreenBinder

object ScreenBinderFactory : () -> Any { override fun invoke(): Any = ScreenBinder() }
