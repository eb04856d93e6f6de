/*
 * Suspend block that reads the value stored under locateSiteResponseJson, parsed with
 * PromptParser, and emits it at most once; a null read emits nothing.
 */
package api.sites

import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository

internal class LocateSiteResponseFlow(
    private val owner: ApiSessionRepository
): suspend (FlowCollector<LocateSiteApiResponse>) -> Unit{

    override suspend fun invoke(collector: FlowCollector<LocateSiteApiResponse>) {
        owner.storage.get(
            "locateSiteResponseJson",
            PromptParser
        )?.let { collector.emit(it) }
    }

}
