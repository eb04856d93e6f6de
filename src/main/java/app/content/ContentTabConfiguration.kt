package app.content

import app.url.KgoUrl

/**
 * Configuration for the display of a content tab.
 */
data class ContentTabConfiguration(
    val id: String,
    val title: String,
    val rootUrl: KgoUrl,
    val iconName: String,
)
