/*
 * Wraps MessageFetcher.fetchMessageBody as a suspending function that loads a message body with
 * the injected client and reports the outcome as a Result.
 */
package app.ui

import app.communicate.CommunicateRequest
import app.communicate.MessageFetcher
import okhttp3.OkHttpClient

class CommunicateGetReference(private val client: OkHttpClient) :
  suspend (CommunicateRequest) -> Result<String> {
  override suspend fun invoke(request: CommunicateRequest): Result<String> =
    MessageFetcher.fetchMessageBody(request, client)
}
