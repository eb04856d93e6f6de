package app.content

import app.intercept.InterceptScripts.WebRequestContents
import app.intercept.InterceptScripts.WebRequestListener
import app.intercept.InterceptScripts.WebResponseContents
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.nullIfBlank
import welbemex.kurogo.extensions.parseJson

class NavigationRequestHandler : WebRequestListener {
    val navigateTo: String?
        get() {
            return url
        }

    /** Information about the POST request  */
    class PostRequestInfo(
        /** The URL the POST request is directed at  */
        val url: String,
        /** The JSON contents of the POST  */
        val json: String,
        /** The content type of the POST */
        val contentType: String,
        /** An indicator of whether or not this post contains files */
        val isContainsFile: Boolean
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is PostRequestInfo) {
                val that = other as PostRequestInfo?
                return if (url != that!!.url) false else if (json != that!!.json) false else if (contentType != that!!.contentType) false else isContainsFile == that!!.isContainsFile
            }
            return false
        }

        /**
         * Hashes the same four fields that equals compares, so equal infos hash alike.
         */
        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + json.hashCode()
            result = 31 * result + contentType.hashCode()
            result = 31 * result + isContainsFile.hashCode()
            return result
        }

        override fun toString(): String {
            return "PostRequestInfo(url=$url, json=$json, contentType=$contentType, isContainsFile=$isContainsFile)"
        }
    }

    /**
     * GET sets isGet without clearing postRequest. Methods other than GET and POST change nothing.
     */
    override fun onRequest(contents: WebRequestContents) {
        if (contents.method == "GET") {
            isGet = true
        } else if (contents.method == "POST") {
            // A POST without a content type is treated as form-encoded.
            val contentType = contents.contentType ?: "application/x-www-form-urlencoded"
            val json = contents.json
            val requestUrl = contents.url
            // postRequest is replaced only when both URL and JSON are present; otherwise any
            // earlier value is kept.
            if (requestUrl != null && json != null) {
                postRequest = PostRequestInfo(
                    requestUrl,
                    json,
                    contentType,
                    contents.containsFile
                )
            }
            // Reset to null when the POST has no JSON body. Otherwise read from the
            // "_kgourl_navigationparent" key.
            navigationParent = if (json != null) json.parseJson().getString("_kgourl_navigationparent") else null
        }
    }

    override fun onResponse(contents: WebResponseContents) {}
    override fun resolveUrl(url: String?) {
        // A null or blank URL clears navigateTo instead of building a URL.
        this.url = url?.nullIfBlank()?.let {
            // The app and base URL providers must be set up before a URL can be created
            try {
                KgoUrlCreator.getAppUrl
                KgoUrlCreator.getBaseUrl
            } catch (e: UninitializedPropertyAccessException) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            }
            // navigateTo keeps only the query of the built URL, not the full address.
            KgoUrlImpl(
                it,
                KgoUrlCreator.getAppUrl,
                KgoUrlCreator.getBaseUrl,
                KgoUrlCreator.getApplicationId
            ).absoluteUrl
        }
    }

    private var url: String? = null

    /** True if the request is a GET request  */
    var isGet = false

    /** If the request is a POST, gives the request info  */
    var postRequest: PostRequestInfo? = null
    var navigationParent: String? = null
    var isLoaded = false
}
