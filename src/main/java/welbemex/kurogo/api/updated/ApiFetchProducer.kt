/*
 * Binds a producer scope, request headers and a session repository so that any entity can be
 * forwarded to StateSyncProducer.
 */
package welbemex.kurogo.api.updated

import api.sites.HelloEvent
import app.http.NamedEntity
import kotlinx.coroutines.channels.ProducerScope

class ApiFetchProducer(private val producer: ProducerScope<HelloEvent<HelloApiResponse>>,
                       private val headers: Map<String,List<String>>,
                       private val owner: ApiSessionRepository) {
    suspend operator fun invoke(x: NamedEntity) {
        // Only the entity's name is passed along.
        StateSyncProducer.collectAndSend(producer, owner, x.name, headers)
    }
}
