/*
 * Intercepts OkHttp calls to recover from a 504 on cache-only requests, follow HTTP redirects by
 * hand and keep cached pages fresh. intercept first retries a 504 over the network, or throws if
 * offline. It then walks 3xx Location chains itself, handing login, site and app targets to the
 * assigned callbacks with a synthetic status code instead of fetching them. Successful network
 * answers feed PageOptions.cacheOptions and headersCallback, while a page served purely from cache
 * starts an asynchronous FORCE_NETWORK request tagged through a HashMap, whose result
 * responseCallback turns into page content for pageListener. The three lateinit callbacks must be
 * set before intercept reaches the branches that call them.
 */
package welbemex.kurogo.api

import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.nordara.RedirectPolicy
import app.http.AppDataReset
import app.http.PageRefreshData
import app.http.PageRefreshOptions
import app.http.RefreshHeaderCallbacks
import app.http.UpdatedContentMessageRequest
import app.url.KgoUrl
import app.url.KgoUrlCreator
import java.io.IOException
import java.net.UnknownServiceException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Arrays
import launcher.ActivityLauncher
import welbemex.kurogo.activity.BaseActivity
import welbemex.kurogo.application.KurogoApplication
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import pages.PageOptions
import timber.log.Timber

class OKGoInterceptor: Interceptor {

    /**
     * Receives the response headers as a multimap after successful network responses; being
     * lateinit, reading it before assignment throws.
     */
    lateinit var headersCallback: ((Map<String, List<String>>) -> Unit)
    /**
     * Called with a site or app redirect target instead of fetching it; must be assigned before
     * such a redirect arrives.
     */
    lateinit var redirectCallback: ((KgoUrl) -> Unit)

    /**
     * Only responseCallback uses this; when null, background bodies are still read but nothing is
     * delivered.
     */
    var pageListener: RefreshHeaderCallbacks? = null

    /**
     * Called with a login redirect target found in the redirect loop; must be assigned before one
     * arrives.
     */
    lateinit var loginCallback: ((KgoUrl) -> Unit)

    override fun intercept(chain: Interceptor.Chain): Response {
        // Marker map that becomes the tag of any background refresh request built below; hasTag
        // reads the same keys back, so a redirectRequest entry set in the redirect loop travels
        // with that request.
        val tags = HashMap<String, String>()

        val request = chain.request().newBuilder().build()
        val url = request.url.toString()

        var response = chain.proceed(request)

        if(response.code == 504) {
            //If cache only request, but no cache, we can attempt to go to the network since
            //no cached data is available.
            //make sure we really do have a connection
            if(!KurogoApplication.isNetworkAvailable(KurogoApplication.instance)) {
                Timber.e("network problem, show error loading page")
                val act = KurogoApplication.instance.currentActivity
                if (act is BaseActivity) {
                    // The connectivity action goes only to receivers registered with
                    // LocalBroadcastManager, and only when the current activity is a BaseActivity;
                    // the IOException is thrown either way.
                    val broadcastManager = LocalBroadcastManager.getInstance(act)
                    broadcastManager.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
                }
                response.close()
                throw IOException("Network problem, show error loading page")
            }

            //Go to Network only, once the cache's empty answer is closed
            response.close()
            // Rebuilt from the chain's request, with FORCE_NETWORK replacing the cache-only
            // control that produced the 504.
            val networkRequest = chain.request().newBuilder()
            networkRequest.cacheControl(CacheControl.FORCE_NETWORK)
            val req = networkRequest.build()
            response = chain.proceed(req)
        }

        if(isRedirect(response)) {
            var count = 0

            while (isRedirect(response)) {
                var location = response.header("Location", null)

                if(location == null || location.isEmpty()) {
                    //invalid location url, continue on
                    Timber.d("Empty location or invalid url")
                    break
                }

                // If the location is relative update it accordingly
                location = response.request.url.resolve(location)?.toString() ?: location

                Timber.d("Location: $location")

                // The !! throws a NullPointerException out of intercept if create returns null for
                // the resolved location.
                val kgoUrl = KgoUrlCreator.create(location)!!

                //check whether this URL is the login api
                if(kgoUrl.opensWithoutTabs() && kgoUrl.hasParam("_kgologin_action")) {
                    // The login check runs before the type check, so a login URL is handled here
                    // whatever its type; RedirectPolicy.shouldFollow decides between the raw
                    // redirect and a 603 copy of it.
                    loginCallback(kgoUrl)
                    Timber.d("Login api, interceptor redirect to login $location")

                    //based on redirect policy, let the system handle this
                    return if (RedirectPolicy.shouldFollow(kgoUrl)) {
                        response
                    } else {
                        val builder = response.newBuilder()
                        builder.code(603)
                        builder.build()
                    }
                }

                //site
                val type = kgoUrl.type
                // The site and app types are in-app destinations. They go to redirectCallback and
                // are never fetched.
                if(type == "site" || type == "app") {
                    redirectCallback(kgoUrl)
                    // Only the status changes; the redirect's headers and body stay on the
                    // returned response.
                    val builder = response.newBuilder()
                    builder.code(603)
                    return builder.build()
                }

                // Perform the next request and store it in the local response variable
                try {
                    // This entry only matters if the same map is later attached to a background
                    // request, where onResponse then skips page delivery.
                    tags["redirectRequest"] = "true"
                    try {
                        // The redirect response is replaced by the next hop, so it is closed
                        // first; an IllegalStateException from closing is logged and ignored.
                        response.close()
                    } catch (e: IllegalStateException) {
                        Timber.d(e, "Error closing previous Response before following redirect")
                    }

                    // Starts from the chain's request, so its headers and tags carry over while
                    // the URL and cache control change.
                    val newRequestBuilder = chain.request().newBuilder()
                    newRequestBuilder.url(location)
                    newRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
                    // Only 301, 302 and 303 turn a POST into a GET without a body. Other redirect
                    // codes keep the original method and body.
                    if("POST" == response.request.method && (response.code==301 || response.code==302 || response.code==303)) {
                        //change to Get method for http 301, 302 and 303
                        newRequestBuilder.method("GET", null)
                    }
                    // The ETag validator belongs to the original URL, so sending it to the new
                    // location could draw a 304 for content never cached there.
                    newRequestBuilder.removeHeader("If-None-Match")
                    val newRequest = newRequestBuilder.build()


                    val realResponse = chain.proceed(newRequest).newBuilder()

                    // prior response should not have a body
                    val priorResponseBodyEmpty = response.newBuilder().apply {
                        // OkHttp's Response.Builder.priorResponse rejects a response with a body,
                        // so a body-less copy links the new response to the redirect it followed.
                        body(null)
                    }.build()

                    realResponse.priorResponse(priorResponseBodyEmpty)

                    response = realResponse.build()

                } catch (e: UnknownServiceException) {
                    // UnknownServiceException is an IOException, so it is caught ahead of the
                    // IOException branch and rethrown instead of becoming a 601.
                    Timber.e(e, "Error trying to redirect to $location")
                    throw e
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, "Error trying to redirect to $location")
                    // Request.Builder.url throws IllegalArgumentException for an unparsable
                    // location; the previous redirect response is returned with status 600.
                    val builder = response.newBuilder()
                    builder.code(600)
                    return builder.build()

                } catch (e: IOException) {
                    Timber.e(e, "Error trying to redirect to $location")
                    // An I/O failure on the hop is reported the same way, with status 601.
                    val builder = response.newBuilder()
                    builder.code(601)
                    return builder.build()

                } catch (e: Exception) {
                    val logMessage = "Unable to follow HTTP Location redirect: $location | Error: ${e.message}"

                    Timber.d(logMessage)

                    // Any other exception stops following and falls through with the current
                    // response.
                    break
                }

                Timber.d("$count response code after redirect ${response.code} | URL: ${response.request.url}")

                // count is checked before it is incremented, so the twelfth followed hop, when
                // count is 11, closes its response and throws.
                if (count > 10) {
                    // Too many redirects (or a redirect loop), give up
                    response.close()
                    throw IOException("Hit max redirects")
                }
                count++

            }
        }

        //this is a background request
        val isBackground = hasTag(chain.request(), "backgroundRequest")

        // Handles tagged background refreshes that reached the network; all other responses go to
        // the branches below.
        if(response.networkResponse != null && isBackground) {

            if(response.isSuccessful) {
                Timber.d("Performing background request: $url")

                // Keyed by the raw request URL here, whereas the foreground branch uses the
                // KgoUrl's absoluteUrl.
                PageOptions.cacheOptions(url, response)
                headersCallback(response.headers.toMultimap())
                return response
            }
            else if(response.code == 304) {
                // When this runs inside the enqueued background call, the throw fails that call,
                // and responseCallback.onFailure only acts when offline, so an unchanged page ends
                // quietly.
                response.close()
                throw IOException("Cache is up to date")
            }
            else {
                val message = "Force network call is not successful for URL: ${response.request.url} | Code: ${response.code}: ${response.message}"
                Timber.w(message)
                // A 401 becomes HttpAuthException; other failure codes leave this branch and the
                // response is returned unchanged.
                if(response.code == 401) {
                    response.close()
                    throw HttpAuthException("$url responded with a 401 status code")
                }
            }
        }
        else if(response.isSuccessful){
            // not served from the cache only
            if (response.cacheResponse == null || response.networkResponse != null) {

                // Reached when no cached copy was used or the network revalidated it.
                Timber.d("Successful network response from URL: ${response.request.url}")

                // url comes from toString and is never null, so the result of create alone decides
                // whether options and headers are recorded.
                val kgoUrl = if(url == null) null else KgoUrlCreator.create(url)
                if(kgoUrl != null) {
                    PageOptions.cacheOptions(kgoUrl.absoluteUrl, response)
                    headersCallback(response.headers.toMultimap())
                }

            }
            else {
                //Get etag if available
                val client = AppDataReset.client()

                // The cached copy's ETag becomes If-None-Match, letting the server answer 304 when
                // the page has not changed.
                val etag = response.header("ETag", null)

                //Served from the cache only, so refresh it with a background request
                //add background tag
                tags["backgroundRequest"] = "true"

                // FORCE_NETWORK makes the refresh bypass the cache that just served this response.
                val bkRequestBuilder = chain.request().newBuilder()
                bkRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
                // Stored under Any::class.java, the same key hasTag looks up.
                bkRequestBuilder.tag(Any::class.java, tags)
                if(!TextUtils.isEmpty(etag)) {
                    if (etag != null) {
                        bkRequestBuilder.header("If-None-Match", etag)
                    }
                }
                //create app url
                val kgoUrl = if(url == null) null else KgoUrlCreator.create(url)
                val bkRequest = bkRequestBuilder.build()
                // Enqueued only for a parsed URL not of type api, and for an external URL only
                // when an ETag exists; an external page without ETag is not refreshed. The cached
                // response is returned right away in every case.
                if(kgoUrl != null && !kgoUrl.isType("api") && (!TextUtils.isEmpty(etag) || !kgoUrl.isType("external"))) {
                    //handle response from server
                    val call = client.newCall(bkRequest)
                    call.enqueue(responseCallback)
                }
                else {
                    client.newCall(bkRequest)
                }
            }
        }
        else {
            Timber.w("Unsuccessful response from URL: ${response.request.url} | Code: ${response.code}: ${response.message}")
        }

        return response
    }


    /**
     * Handles the asynchronous background refresh: a failure only signals lost connectivity, and a
     * success turns the body into page content for pageListener.
     */
    val responseCallback: Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            if(!KurogoApplication.isNetworkAvailable(KurogoApplication.instance)) {
                val act = KurogoApplication.instance.currentActivity
                if (act is BaseActivity) {
                    val broadcastManager = LocalBroadcastManager.getInstance(act)
                    broadcastManager.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
                    Timber.d("No network, broadcast sent")
                }
            }
        }
        override fun onResponse(call: Call, response: Response) {
            // 504 answers are closed and ignored through skipEmptyResponse.
            if(skipEmptyResponse(response)) return
            if(!response.isSuccessful) {
                Timber.i("Force network response: ${response.request.url} | ${response.message} code: ${response.code}")
                response.close()
                return
            }
            if(hasTag(response.request, "backgroundRequest")) {
                Timber.d("onResponse | Background request: true")

                // Requests whose tag map carries redirectRequest stop here and deliver nothing.
                if(!hasTag(response.request, "redirectRequest")) {

                    // Only responses fetched purely from the network are delivered; a copy
                    // revalidated by a 304 has a cacheResponse and is skipped.
                    if(response.networkResponse != null && response.cacheResponse == null) {
                        val pageOptions = PageOptions.fromHeaders(response.headers.toMultimap())
                        val refreshHeader = response.header("X-Kurogo-Page-AutoRefreshStale", null)

                        val body = response.body
                        val value = if(body != null) {
                            // Slots: 0 the URL, 1 the body text, 2 the MIME type, 3 the text after
                            // the first semicolon or a default charset.
                            val tmp = arrayOfNulls<String>(4)

                            val contenttype = body.contentType()?.toString()
                            if (TextUtils.isEmpty(contenttype)) {
                                tmp[2] = "text/html"
                                tmp[3] = "utf-8"
                            } else {

                                // For text/html; charset=utf-8 the split and trim give text/html
                                // and charset=utf-8, so tmp[3] holds the whole parameter.
                                val contentTypeParts = contenttype!!.split(";", limit = 2)

                                if (contentTypeParts.isEmpty()) {
                                    tmp[2] = "text/html"
                                    tmp[3] = "utf-8"
                                } else {
                                    tmp[2] = if (TextUtils.isEmpty(contentTypeParts[0])) "text/html" else contentTypeParts[0].trim()
                                    if(contentTypeParts.size > 1){
                                        tmp[3] = if (TextUtils.isEmpty(contentTypeParts[1])) "utf-8" else contentTypeParts[1].trim()
                                    }
                                    else {
                                        // Without a parameter, images default to ISO-8859-1 and
                                        // everything else to utf-8; image/png gives tmp[3]
                                        // ISO-8859-1.
                                        tmp[3] = if(tmp[2]?.startsWith("image") ?: false) StandardCharsets.ISO_8859_1.name() else "utf-8"
                                    }

                                }

                            }
                            tmp[0] = response.request.url.toString()
                            try {
                                if (tmp[2]!!.startsWith("image")) {
                                    // ISO-8859-1 maps each byte to one char, so encoding the
                                    // string back with the same charset further down restores the
                                    // original bytes.
                                    val bytes = body.bytes()
                                    val iso: Charset = StandardCharsets.ISO_8859_1
                                    tmp[1] = String(bytes, iso)

                                }
                                else if (tmp[2] == "application/pdf" || ("image/*" == tmp[2])) {
                                    // the body of these types is not read
                                } else if (tmp[2]!!.contains("audio/")) {
                                    // the body of these types is not read
                                } else {
                                    // body.string() consumes the body and decodes it with the
                                    // charset of the response's content type, not with tmp[3].
                                    tmp[1] = body.string()
                                }
                                tmp
                            } catch (e: IOException) {
                                e.printStackTrace()
                                val logException = "i/o exception in fragment: " + e.message
                                Timber.e(logException)
                                Timber.w("have a Kurogo Error")
                                // A read failure yields null, which leaves pageDetails empty so
                                // nothing is delivered.
                                null
                            }
                        } else {
                            null
                        }

                        val pageDetails: List<String?> = if (value == null) emptyList() else Arrays.asList(*value.clone())

                        //send page data to fragment
                        val listener = pageListener
                        if(listener != null && pageDetails.isNotEmpty()) {
                            val pageUrl = pageDetails[0]!!
                            val contentType = pageDetails.getOrNull(2) ?: ""
                            val isImage = contentType.startsWith("image")
                            var charsetName = pageDetails.getOrNull(3) ?: ""
                            val content: String
                            if (isImage) {
                                var encoded: String? = null
                                var charset: Charset? = null
                                try {
                                    // For image/png, tmp[3] is ISO-8859-1 and forName succeeds; a
                                    // name such as charset=utf-8 makes forName throw, and the
                                    // image is left empty.
                                    charset = Charset.forName(charsetName)
                                } catch (e: Exception) {
                                    // unknown charset, the image is left empty
                                }
                                if (charset != null) {
                                    encoded = Base64.encodeToString(pageDetails[1]!!.toByteArray(charset), Base64.DEFAULT)
                                }
                                // The data URI labels every image as image/jpeg, whatever tmp[2]
                                // says.
                                content = "<img src=\"data:image/jpeg;base64,${encoded ?: ""}\" />"
                            } else {
                                content = pageDetails.getOrNull(1) ?: ""
                            }
                            if (isImage) {
                                // Once wrapped in an ASCII img tag the content is plain text, so
                                // UTF-8 is reported instead of the image charset.
                                charsetName = Charsets.UTF_8.name()
                            }
                            val pagerefresh = PageRefreshData(pageUrl, content, contentType, charsetName)
                            // An updated-content message replaces the content update only when
                            // refreshOnReturn is set and the header is present and exactly 0.
                            if(pageOptions.refreshOnReturn && refreshHeader != null && refreshHeader == "0") {
                                listener.showUpdatedContentMessage(UpdatedContentMessageRequest(pageUrl))
                            }
                            else {
                                listener.updateContent(PageRefreshOptions(app.http.PageOptions(pageOptions.title), pagerefresh))
                            }
                        }
                    }

                }
            }
            else {
                Timber.d("Not a background request: ${response.request.url}")
            }
            // Cleared after every successful response that is not skipped, background or not.
            if (ActivityLauncher.isLaunching) {
                ActivityLauncher.isLaunching = false
            }
            // Closes the response on every successful path, including after the body was read.
            response.close()
        }
    }


    /**
     * Extends IOException, so it passes through OkHttp as a call failure.
     */
    open class HttpAuthException(message: String): IOException(message)

    companion object {
        /**
         * A 504 is what OkHttp returns for a cache-only request with nothing cached; such
         * responses are closed here and must not be read afterwards.
         */
        fun skipEmptyResponse(response: Response): Boolean = if(response.code == 504) {
            Timber.d("skip empty response")
            response.close()
            true
        } else
            false


        /**
         * Reads the tag stored under Any::class.java; a missing or non-HashMap tag, an absent key
         * or any value other than true, ignoring case, gives false.
         */
        fun hasTag(request: Request, tag: String): Boolean =
                (request.tag(Any::class.java) as? HashMap<*, *>)?.get(tag)?.toString()?.toBoolean() ?: false

        /**
         * Any 3xx with a non-empty Location counts, including a 304 if it carries one.
         */
        fun isRedirect(response: Response): Boolean {
            val location: String? = response.header("Location", null)
            // A 201's Location names what was created, so it is returned as is and not followed.
            return (response.code in 300..399 && location != null && !location.isEmpty())
        }
    }
}
