package app.bottomnav

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combiner of badge configuration flows
 */
class BadgeConfigurationsFlow(vararg val flows: Flow<CodeResult>) :
    Flow<List<CodeResult>> by combine(*flows, transform = { it.toList() }) {
}
