/*
 * Reports a reader request's failure to the callback, mapping statusCode through
 * origoApiErrorCodeForReaderPSNs. With a response, its body is parsed leniently as
 * ProvisioningInfo and passed on. Without one, the message is passed instead.
 */
package origo.callback

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.network.provider.OrigoDataProvider
import app.auth.ProvisioningInfo
import java.io.IOException
import json.JsonMapper
import network2.ApiClient
import okhttp3.Response

internal class ReaderErrorCallback(
    private val callback: OrigoDataProvider.a_2,
) : ApiClient.ResponseHandler {

    @Throws(IOException::class)
    override fun handle(statusCode: Int, response: Response?, message: String?) {
        // Without a response, message must be non-null, or message!! throws.
        if (response != null) {
            val gson = JsonMapper().apply {
                lenient =
                    true
            }.create()
            // body!! throws if there is no body. string() consumes the body, so it can only be
            // read once.
            val value = gson.fromJson(ProvisioningInfo::class.java, response.body!!.string())
            // Mask 4 leaves the message argument at its default
            OrigoDataProvider.a_2.a_3.a(
                callback,
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(
                    statusCode
                ), value, null, 4
            )
        } else {
            // Mask 2 leaves the provisioning info argument at its default
            OrigoDataProvider.a_2.a_3.a(
                callback,
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(
                    statusCode
                ), null, message!!, 2
            )
        }
    }
}
