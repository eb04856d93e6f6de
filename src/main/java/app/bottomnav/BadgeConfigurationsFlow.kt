package app.bottomnav

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combiner of badge configuration flows
 */
class BadgeConfigurationsFlow(val flows: Array<Flow<CodeResult>>) :
    Flow<List<CodeResult>> by combine(*flows, transform = { it.toList() }) {
}
