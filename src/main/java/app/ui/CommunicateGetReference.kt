package app.ui

import app.communicate.CommunicateRequest
import welbemex.kurogo.api.updated.communicate.communicateGetRequest
import okhttp3.OkHttpClient

class CommunicateGetReference(private val client: OkHttpClient) :
  suspend (CommunicateRequest) -> Result<String> {
  /**
   * Lets the client request be injected as a plain suspend function.
   */
  override suspend fun invoke(request: CommunicateRequest): Result<String> =
    client.communicateGetRequest(request)
}
