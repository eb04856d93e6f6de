/*
 * Singleton function object; each invoke builds a new SplashBinder, returned as Any.
 */
package host

import app.browser.SplashBinder

object SplashBinderFactory : () -> Any { override fun invoke(): Any = SplashBinder() }
