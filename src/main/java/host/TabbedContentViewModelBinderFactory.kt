/*
 * Singleton function object; each invoke builds a new TabbedContentViewModelBinder, returned as
 * Any.
 */
package host

import app.browser.TabbedContentViewModelBinder

object TabbedContentViewModelBinderFactory : () -> Any { override fun invoke(): Any = TabbedContentViewModelBinder() }
