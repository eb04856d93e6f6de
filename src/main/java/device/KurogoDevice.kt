/*
 * Holds a process-wide, writable device id; @Volatile makes a write from one thread visible to
 * every reader.
 */
package device

/**
 * This device's id with the site, as the site last named it in an API reply's `X-Kurogo-Device`
 * header; null until a reply names one.
 */
object KurogoDevice {
    @JvmStatic
    @Volatile
    var id: String? = null
}
