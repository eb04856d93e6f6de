package app.http

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import site.KurogoSite
import java.io.IOException
import java.util.ArrayList
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.api.OKGoInterceptor
import welbemex.kurogo.application.KurogoApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.errors.ExceptionBridgeError
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import timber.log.Timber

/**
 * Fetches menus.json and serves as its own callback, storing the returned site hashes.
 */
abstract class MenuLoader : Callback {

    @JvmField val menuRequest: KgoUrlImpl
    init {
        // Built once per instance. A null base URL yields "null/kurogo/menus.json", and a null
        // result from create throws.
        val menuUrl = "${KurogoSite.baseUrl}/kurogo/menus.json"
        menuRequest = KgoUrlCreator.create(menuUrl)!!
    }

    @Volatile
    var menuState: ApiStatusHolder? = null

    final override fun onFailure(call: Call, e: IOException) {
        pendingUrls.remove(menuRequest.absoluteUrl) // remove either way
        val message = "error calling the server: ${call.request().url}"

        Timber.e(message)
        val appId = KurogoApplication.getKurogoUrl()
    }

    @Throws(IOException::class)
    final override fun onResponse(call: Call, response: Response) {
        Timber.d("OKRequest response")
        pendingUrls.remove(menuRequest.absoluteUrl) // remove either way

        // Skipped responses leave menuState and the site hashes untouched.
        if (OKGoInterceptor.skipEmptyResponse(response)) {
            return
        }


        // Created once and reused, so fields from earlier responses stay until overwritten.
        if (null == menuState) {
            menuState = ApiStatusHolder()
        }

        val responseBody = response.body

        var preSuccess = false
        if (response.isSuccessful && responseBody != null) {
            var content = responseBody.string()
            preSuccess = parseResponseJSON(content, menuState!!)
            Timber.d("Parse success? $preSuccess")

            // The hashes are pushed again only after a successful parse with a base URL set.
            // parseResponseJSON has already stored those it found.
            if (preSuccess && null != KurogoSite.baseUrl && response.networkResponse != null) {
                KurogoSite.setStateHash(menuState!!.stateHash)
                KurogoSite.setDeployHash(menuState!!.deployHash)
                KurogoSite.setNavigationMenuHash(menuState!!.navigationMenuHash)
                KurogoSite.setUserMenuHash(menuState!!.userMenuHash)
                KurogoSite.setSiteConfigHash(menuState!!.siteConfigHash)
                KurogoSite.setUnreadMessageCount(menuState!!.unreadMessageCount)
            }
        }
        else {
            val message = "error parsing request ${call.request().url}"
            Timber.e(message)
        }
        response.close()
    }


    /**
     * Returns true only when no error status is set. Null content returns false and leaves the
     * state untouched. Any exception is recorded as the status and gives false.
     */
    protected fun parseResponseJSON(responseContent: String?, responseState: ApiStatusHolder): Boolean {
        var processed = false
        if (null != responseContent) {
            try{
                val jsonFactory = JsonFactory()
                val mapper = ObjectMapper(jsonFactory)
                jsonFactory.codec = mapper
                val parser = jsonFactory.createParser(responseContent)

                // A top-level value that is not an object skips parsing but still returns true.
                if(JsonToken.START_OBJECT == parser.nextValue()){
                    val nodeFull = parser.readValueAsTree<JsonNode>()
                    var nodeError = nodeFull.get("error")
                    if (nodeError != null && !nodeError.isNull && nodeError.isObject) {
                        responseState.status = ApiStatusHolder.parseErrorResponse(nodeError)
                    }
                    // Each missing or null field keeps its previous value, both here and in
                    // KurogoSite.
                    if (responseState.status == null) {
                        // did not get an error
                        var temp = nodeFull.get("stateHash")
                        if (temp != null && !temp.isNull) {
                            responseState.stateHash = temp.asText()
                            KurogoSite.setStateHash(responseState.stateHash)
                        }
                        temp = nodeFull.get("deployHash")
                        if (temp != null && !temp.isNull) {
                            responseState.deployHash = temp.asText()
                            KurogoSite.setDeployHash(responseState.deployHash)
                        }

                        temp = nodeFull.get("navigationMenuAPIHash")
                        if (temp != null && !temp.isNull) {
                            responseState.navigationMenuHash = temp.asText()
                            KurogoSite.setNavigationMenuHash(responseState.navigationMenuHash)
                        }
                        temp = nodeFull.get("userMenuAPIHash")
                        if (temp != null && !temp.isNull) {
                            responseState.userMenuHash = temp.asText()
                            KurogoSite.setUserMenuHash(responseState.userMenuHash)
                        }
                        temp = nodeFull.get("siteConfigAPIHash")
                        if (temp != null && !temp.isNull) {
                            responseState.siteConfigHash = temp.asText()
                            KurogoSite.setSiteConfigHash(responseState.siteConfigHash)
                        }
                        temp = nodeFull.get("unreadMessageCount")
                        if (temp != null && !temp.isNull) {
                            responseState.unreadMessageCount = temp.asText()
                            KurogoSite.setUnreadMessageCount(responseState.unreadMessageCount)
                        }
                    }
                    // The menus are stored under the hashes of this reply, so they are read after them.
                    var nodeResponse = nodeFull.get("response")
                    if (nodeResponse != null && !nodeResponse.isNull && nodeResponse.isObject) {

                        //parse the menu items
                        (this as MenuUpdateLoader).parseMenuResponse(nodeFull.get("response"))
                    }
                }
                processed = responseState.status == null //true if no error
            } catch (e: Exception){
                responseState.status = ExceptionBridgeError.fromJSONException(e)
                Timber.d(ErrorFormatter.appendExceptionString(e, StringBuilder("Error in parseResponseJSON: ")))
            }
        }
        return processed
    }

    /**
     * Skips the fetch while the same URL is pending. Both callbacks remove it again.
     */
    fun fetchMenus() {
        if (pendingUrls.contains(menuRequest.absoluteUrl)) {
            val debugLine = "Skipping request to: " + menuRequest.absoluteUrl + " because request is already in progress"
            Timber.d(debugLine)
        } else {
            pendingUrls.add(menuRequest.absoluteUrl)
            val url = menuRequest.absoluteUrl
            val client = AppDataReset.client()
            val requestBuilder = AppDataReset.newRequestBuilder(url)
            if (requestBuilder != null) {
                client.newCall(requestBuilder.build()).enqueue(this)
            }
        }
    }

    companion object {

        /**
         * Shared by every MenuLoader and keyed by the menu URL's query.
         */
        @Volatile var pendingUrls = ArrayList<String?>()
    }
}
