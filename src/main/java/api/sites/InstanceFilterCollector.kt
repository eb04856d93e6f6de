package api.sites

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only [LocateSiteApiRequest] values to [collector] and drops everything else.
 */
internal class InstanceFilterCollector(
    private val collector: FlowCollector<LocateSiteApiRequest>,
) : FlowCollector<Any?> {
    /**
     * Null and other types are skipped without failing the upstream flow.
     */
    override suspend fun emit(value: Any?) {
        if (value is LocateSiteApiRequest) {
            collector.emit(value)
        }
    }
}
