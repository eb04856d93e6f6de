package app.url

/**
 * Gives one value per key from getFirstParam, so repeated keys collapse to a single entry.
 */
public fun KgoUrl.toMap(): Map<String, String?> {
    return allParams.keys.associateWith { getFirstParam(it) }
}
