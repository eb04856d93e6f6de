/*
 * Content result carrying a native plugin request instead of a URL.
 */
package nativecontent

data class NativeContentResult(val nativeContentRequest: NativeContentPluginRequest): ContentResult()
