/*
 * Works out which tab index a messaging URL should open on. resolveMessagingIndex asks the
 * pipeline only for URLs whose path mentions kurogo_messaging. findMessagingIndex first suspends
 * until the login state settles outside its in-progress states. It then takes the first hello
 * response and looks for the messaging tab in a tabbed configuration.
 */
package welbemex.kurogo.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.takeWhile
import app.login.LoginState
import welbemex.kurogo.api.updated.HelloApiResponse
import api.sites.Tabbed
import app.url.KgoUrl

class ContentPipeline(
    val coroutineScope: CoroutineScope,
    val hello: Flow<HelloApiResponse>,
    val loginRequestState: Flow<LoginState>,
    val addContentRequestToPipeline: (index: Int, contentRequest: WebContentRequest) -> Unit,
    val updateActiveIndex: (Int) -> Unit,
) {
    companion object {
        suspend fun resolveMessagingIndex(
            pipeline: ContentPipeline,
            kgoUrl: KgoUrl,
        ): Int {
            // A null path counts as not a messaging URL.
            val hasMessaging = kgoUrl.path?.contains("kurogo_messaging") == true
            return if (hasMessaging) {
                pipeline.findMessagingIndex()
            } else {
                null
            } ?: 0 // default to 0 if this is not a messaging URL or no messaging tab is found
        }
    }

    @FlowPreview
    suspend fun findMessagingIndex(): Int? {
        // Suspends until a state other than Started or FetchedJson has held for 100 ms, or until
        // the login flow ends; conflate and debounce stop brief intermediate states from ending
        // the wait.
        loginRequestState
            .conflate()
            .debounce(100)
            .takeWhile { it is LoginState.Started || it is LoginState.FetchedJson }
            .collect()

        return hello
            .debounce(100)
            .filterNotNull()
            .first()
            .let {
                when (val configuration = it.tabConfiguration) {
                    is Tabbed -> {
                        val messagingTabBarIndex = configuration
                            .tabInfos
                            .indexOfFirst { tabInfo ->
                                tabInfo.id == "messaging"
                            }
                        // indexOfFirst gives -1 when no tab has id messaging, and that becomes
                        // null; for example, ids home and messaging give 1.
                        messagingTabBarIndex.takeIf { tabIndex -> tabIndex >= 0 }
                    }
                    else -> null
                }
            }
    }
}
