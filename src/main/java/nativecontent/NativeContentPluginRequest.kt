/*
 * Request for a native content plugin, wrapping its native content URL.
 */
package nativecontent

data class NativeContentPluginRequest(val url: NativeContentUrl)
