/*
 * Forwards a response only when its promptData has a "message" key; other responses produce no
 * dialog.
 */
package welbemex.kurogo.location

import api.sites.LocateSiteApiResponse
import kotlinx.coroutines.flow.FlowCollector

internal class MessageFilterCollector(
    private val collector: FlowCollector<LocateSiteApiResponse>
) : FlowCollector<LocateSiteApiResponse> {
    override suspend fun emit(value: LocateSiteApiResponse) {
        if ("message" in value.promptData) collector.emit(value)
    }
}
