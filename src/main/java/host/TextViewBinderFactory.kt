/*
 * Singleton function object; each invoke builds a new TextViewBinder, returned as Any.
 */
package host

import app.browser.TextViewBinder

object TextViewBinderFactory : () -> Any { override fun invoke(): Any = TextViewBinder() }
