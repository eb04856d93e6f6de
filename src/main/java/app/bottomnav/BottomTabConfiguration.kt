package app.bottomnav

import app.content.ContentTabConfig
import kotlinx.coroutines.flow.Flow

/**
 * Configuration holder/container
 *
 * Container for the content menu configuration and the badge configuration
 */
data class BottomTabConfiguration(
    val contentTabConfiguration: ContentTabConfig,
    val badgeConfiguration: Flow<CodeResult>
)
