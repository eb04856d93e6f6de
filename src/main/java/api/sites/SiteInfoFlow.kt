/*
 * For each hello response, builds messaging parameters from the session's token, package name and
 * bridge state. It then emits the reply of fetchMessaging against that response's registerDevice
 * endpoint. When the parameters cannot be built, it emits null instead, so each input gives
 * exactly one output. Nothing runs until collect, and each collect walks the source again.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiRequestManager
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.HelloApiResponse

class SiteInfoFlow(
    private val source: Flow<HelloApiResponse>,
    private val site: ApiSessionRepository,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(SiteInfoCollector(collector, site))
    }

    private class SiteInfoCollector(
        private val collector: FlowCollector<String?>,
        private val site: ApiSessionRepository,
    ) : FlowCollector<HelloApiResponse> {
        override suspend fun emit(value: HelloApiResponse) {
            // Parameters exist only when both the communicate token and the package name are
            // non-null. deviceId and passKey are still allowed to be null.
            val messagingRequestParams = site.getCommunicateToken()?.let { token ->
                site.appContext.packageName?.let { packageName ->
                    ApiRequestManager.MessagingRequestParams(
                        deviceToken = token,
                        appId = packageName,
                        deviceId = site.bridgeState.value?.deviceId,
                        passKey = site.bridgeState.value?.passKey,
                    )
                }
            }
            if (messagingRequestParams != null) {
                collector.emit(
                    site.apiClient.fetchMessaging(value.apiEndpoints?.registerDevice, messagingRequestParams)
                )
            } else {
                collector.emit(null)
            }
        }
    }
}
