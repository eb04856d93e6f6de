/*
 * Builds LoginParams from the `_kgologin_*` entries of a map, but reads the referer and origin
 * URLs from a separate URL's query instead. A missing action or authority becomes an empty string,
 * and the status decides whether the success or the failure URL is kept.
 */
package app.login2

import app.url.KgoUrl
import app.url.toMap
import java.util.LinkedHashMap

/**
 * Data object representing the `_kgologin_*` login parameters
 */
data class LoginParams(
    val isSuccess: Boolean,
    val loginAction: String,
    val authority: String,
    val returnApi: String?,
    val loginUrlSuccessOrFailure: String?,
    val refererUrl: String?,
    val loginFromUrl: String?,
){

    class Parser {
        companion object {
            fun parse(map: Map<String, String?>, url: KgoUrl?): LoginParams {
                val status = map["_kgologin_status"]
                // Only a status that parses to exactly 1 counts as success; null, "2" or "yes" all
                // give false.
                val isSuccess = (status?.toIntOrNull() == 1)

                // Null when no URL is given, leaving refererUrl and loginFromUrl null.
                val referrerQueryParam = url?.toMap()

                return LoginParams(
                    isSuccess = isSuccess,
                    loginAction = map["_kgologin_action"] ?: "",
                    authority = map["_kgologin_authority"] ?: "",
                    returnApi = map["_kgologin_return_api"],
                    loginUrlSuccessOrFailure = when (isSuccess){
                        true -> map["_kgologin_success_url"]
                        false -> map["_kgologin_failure_url"]
                    },
                    refererUrl = referrerQueryParam?.get("_kgologin_referer_url"),
                    loginFromUrl = referrerQueryParam?.get("_kgologin_from_url"),
                )
            }
        }
    }
}
