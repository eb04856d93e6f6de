/*
 * Singleton function object; each invoke builds a new ToolbarPluginBinder, returned as Any.
 */
package host

import nativecontent.ToolbarPluginBinder

object ToolbarPluginBinderFactory : () -> Any { override fun invoke(): Any = ToolbarPluginBinder() }
