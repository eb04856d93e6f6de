package app.url

/**
 * Gives one value per key from getQueryParameter, so repeated keys collapse to a single entry.
 */
public fun KgoUrl.toMap(): Map<String, String?> {
    return getQueryParameters().keys.associateWith { getQueryParameter(it) }
}
