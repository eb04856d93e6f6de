/*
 * Reads the stored sites response JSON, parses it and emits it once; nothing is emitted when the
 * lookup yields null.
 */
package api.sites

import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

class SitesJsonEmitter(private val repository: ApiSessionRepository) {
	suspend operator fun invoke(collector: FlowCollector<SitesApiResponse>) {
		val item = repository.storage.get("sitesResponseJson", SitesParser::parse)
		if (item != null) {
			collector.emit(item)
		}
	}
}
