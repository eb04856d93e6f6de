/*
 * Keeps the latest messaging session response as raw JSON in SharedPreferences, along with the
 * second it was stored. It exposes that response as a bindable CommunicateSessionData, which is
 * rebuilt from storage on every read. onReceiveResponse writes both values and then notifies data
 * binding, so observers re-read the getter.
 */
package welbemex.kurogo.communicate

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import app.messaging.CommunicateSessionData
import welbemex.kurogo.BR
import welbemex.kurogo.extensions.parseJson

class CommunicateSessionRepository(
    private val sharedPreferences: SharedPreferences,
    private val getCurrentTimestampSeconds: () -> Long,
) : BaseObservable() {

    @get:Bindable
    val communicateSessionData: CommunicateSessionData?
        get() {
            return sharedPreferences.getString(KEY_COMMUNICATE_SESSION, null)?.let { json ->
                // token_expires is the token's lifetime in seconds, counted from when the response
                // was received.
                val receivedAt = sharedPreferences.getLong(KEY_RECEIVED_AT, 0L)
                // If the JSON fails to parse or a field can't be read, the property is null
                // instead of throwing, just as when no string is stored.
                runCatching {
                    val node = json.parseJson()
                    // For example, token_expires 3600 stored at second 1000 gives an expiration of
                    // 4600; with no stored receive time the raw lifetime is used as the timestamp.
                    CommunicateSessionData(
                        appId = node["app_id"].asText(),
                        target = node["target_type"].asText(),
                        host = node["messaging_url"].asText(),
                        deviceId = node["device_id"].asText(),
                        token = node["token"].asText(),
                        expirationTimestampSeconds = node["token_expires"].asLong() + receivedAt,
                    )
                }.getOrNull()
            }
        }

    fun onReceiveResponse(jsonResponse: String) {
        sharedPreferences.edit {
            putString(KEY_COMMUNICATE_SESSION, jsonResponse)
            putLong(KEY_RECEIVED_AT, getCurrentTimestampSeconds())
        }
        notifyPropertyChanged(BR.communicateSessionData)
    }

    companion object {
        private const val KEY_COMMUNICATE_SESSION = "communicateSessionData"
        private const val KEY_RECEIVED_AT = "communicateSessionReceivedAt"
    }
}
