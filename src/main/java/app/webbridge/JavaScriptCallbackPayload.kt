/*
 * Carries a callback id plus either result params or a BridgeError to the bridge; @JvmOverloads
 * lets Java callers omit both.
 */
package app.webbridge

import app.errors.BridgeError
import app.logging.LogTags
import org.json.JSONObject

data class JavaScriptCallbackPayload
    @JvmOverloads
    constructor(
        val statusCallbackId: Int,
        val params: JSONObject? = null,
        val error: BridgeError? = null,
    ) {
        companion object {
            init {
                LogTags.tag(23, "JavaScriptCallbackPayload")
            }
        }
    }
