package app.bottomnav

import app.content.ContentTabConfiguration
import kotlinx.coroutines.flow.Flow

/**
 * Configuration holder/container
 *
 * Container for the content menu configuration and the badge configuration
 */
data class BottomTabConfiguration(
    val contentTabConfiguration: ContentTabConfiguration,
    val badgeConfiguration: Flow<CodeResult>
)
