/*
 * Singleton function object; each invoke builds a new WebViewBinder, returned as Any.
 */
package host

import app.browser.WebViewBinder

object WebViewBinderFactory : () -> Any { override fun invoke(): Any = WebViewBinder() }
