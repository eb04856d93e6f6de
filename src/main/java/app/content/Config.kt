package app.content

import app.url.KgoUrl

/**
 * Describe a piece of content.
 */
data class Config(
    val rootKgoUrl: KgoUrl,
    val additionalKgoUrl: KgoUrl?,
    /** A non-URL identifier for this tab. */
    val tabId: String,
)
