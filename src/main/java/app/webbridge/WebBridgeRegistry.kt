/*
 * One map of page bridges keyed by id string, shared app-wide through a singleton object.
 */
package app.webbridge

/** The page bridges a choice dialog answers through, kept under the id its arguments carry. */
object WebBridgeRegistry {
    val bridges: MutableMap<String, ActivityBridge> = HashMap()
}
