/*
 * Hello event carrying raw JSON text; it is covariant in T yet holds no T.
 */
package api.sites

data class LoadedJson<out T>(val json: String) : HelloEvent<T>()
