/*
 * Retries requests that a server answers with an auth challenge. authenticate caps retries, takes
 * the first challenge and, given stored credentials, lets the basic or digest authenticator build
 * the retry under a lock on one shared credential object. Otherwise showLoginDialog posts a dialog
 * task to the main thread with a PendingRequest holding the response and route. loginFromDialog
 * later saves the typed credentials per host and per host and realm, builds an authorized request
 * and enqueues it, removing those entries again if the reply is not successful. The maps, the
 * credential object and the authenticators live in the companion object, so all instances share
 * them.
 */
package app.http

import welbemex.kurogo.activity.HostActivity

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.burgstaller.okhttp.digest.Credentials
import com.burgstaller.okhttp.digest.DigestAuthenticator
import digestauth.BasicAuthenticator
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import welbemex.kurogo.activity.BaseActivity
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.api.OKGoInterceptor
import app.resources3.StringResources
import okhttp3.Authenticator
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Challenge
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

/**
 * Answers an auth challenge with stored credentials, looked up by host and then by that host's
 * realm, through the basic or digest authenticator. With no usable credentials it asks the user
 * through a login dialog instead.
 */
class DialogAuthenticator : Authenticator {
    /**
     * Carries the challenged response and its route to the dialog and on to loginFromDialog, which
     * may swap in a rebuilt response and closes the held one when its flow ends.
     */
    class PendingRequest {
        var response: Response? = null
        var route: Route? = null
    }

    /**
     * Each new instance replaces the shared authenticators and their map entries; the digest one
     * is given the shared credential object, which both login paths overwrite before calling it.
     */
    init {
        basicAuthenticator = BasicAuthenticator()
        authenticators["basic"] = basicAuthenticator
        digestAuthenticator = DigestAuthenticator(sharedCredential)
        authenticators["digest"] = digestAuthenticator
    }

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        val log = Timber.Forest
        log.d("authenticate")
        // Counts this response plus each earlier one in its chain: a first 401 gives 1, the 401
        // after one retry gives 2, and the one after that gives 3, which stops here.
        var responseCount = 1
        var priorResponse = response.priorResponse
        while (priorResponse != null) {
            priorResponse = priorResponse.priorResponse
            responseCount++
        }
        if (responseCount >= 3) {
            log.w("max retries")
            BaseActivity.showToastErrorFromCallback(StringResources.generic_error_description)
            return null
        }
        // Only the first challenge the server lists is used, even when it offers several schemes.
        val challenge = firstChallenge(response)
        if (challenge == null) {
            BaseActivity.showToastErrorFromCallback(StringResources.generic_error_description)
            return null
        }
        val url = response.request.url
        if (url.scheme == null) {
            throw IOException()
        }
        // Null when the challenge has no realm parameter, which skips the realm lookup below.
        val realm = challenge.authParams["realm"]
        // A host entry wins over a realm entry, which is kept per host too, so a realm name never
        // sends one host's credentials to another. An entry with an empty user or password counts
        // as missing.
        var cred: Credentials? = hostCredentials[url.host]
        if (cred == null || TextUtils.isEmpty(cred.userName) || TextUtils.isEmpty(cred.password)) {
            // no realm means no stored entry, as empty realms are never saved
            cred = realm?.let { realmCredentials[realmKey(url.host, it)] }
        }
        if (cred == null || TextUtils.isEmpty(cred.userName) || TextUtils.isEmpty(cred.password)) {
            cred = null
        } else {
            log.d("returning credential " + cred.userName)
        }

        // Returning null ends OkHttp's retry for this call; any new request comes later from the
        // dialog flow, not from this call.
        if (cred == null) {
            log.e("no credentials")
            showLoginDialog(response, route)
            return null
        }
        log.d("new authenticate with cred: " + cred.userName)

        val sharedCred = sharedCredential
        val scheme = challenge.scheme
        // Writing the shared credential and using it happen inside one lock, so concurrent
        // authenticate calls for different hosts do not mix their users and passwords.
        var request: Request? = synchronized(sharedCred) {
            sharedCred.userName = cred.userName
            sharedCred.password = cred.password

            // Scheme matching ignores case, and every scheme other than basic goes to the digest
            // authenticator.
            if ("basic" == scheme!!.lowercase(Locale.ENGLISH)) {
                basicAuthenticator.authenticate(route, response)
            } else {
                digestAuthenticator.authenticate(route, response)
            }
        }
        if (request != null) {
            val requestBuilder = request.newBuilder()
            // FORCE_NETWORK keeps a cached copy from answering the retry, so the server sees the
            // new credentials.
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
            return requestBuilder.build()
        } else {
            // A null request from the chosen authenticator falls back to the dialog, the same as
            // missing credentials.
            log.e("bad credentials? " + cred.userName)
            showLoginDialog(response, route)
        }
        return null
    }


    companion object {
        /**
         * Set by the init block, so reading it before any instance exists throws.
         */
        lateinit var digestAuthenticator: DigestAuthenticator
        /**
         * One mutable credential used by both login paths; its starting values are overwritten
         * before each use in this file.
         */
        val sharedCredential = Credentials("user", "password")
        /**
         * Maps the lowercase scheme names "basic" and "digest" to the authenticators registered in
         * init.
         */
        val authenticators = ConcurrentHashMap<String, Any>()
        /**
         * Keyed by URL host; filled by loginFromDialog and cleared for a host when the dialog's
         * request gets an unsuccessful reply.
         */
        val hostCredentials = HashMap<String, Credentials>()
        /**
         * Keyed by realmKey, so the same realm name on two hosts gives two separate entries.
         */
        val realmCredentials = HashMap<String, Credentials>()
        lateinit var basicAuthenticator: BasicAuthenticator


        /** The realm map's key: a realm is kept per host, so its name alone matches nothing. */
        private fun realmKey(host: String, realm: String) = "$host $realm"

        /**
         * Null when the response carries no challenge, for example a 401 without a
         * WWW-Authenticate header.
         */
        fun firstChallenge(response: Response): Challenge? {
            return if (response.challenges().isEmpty()) null else response.challenges()[0]
        }


        fun loginFromDialog(activity: HostActivity?, userName: String, password: String, pendingRequest: PendingRequest) {
            // With no activity, or one that is finishing, the held response is closed and nothing
            // is sent.
            if (activity == null || activity.isFinishing()) {
                if (pendingRequest.response != null) {
                    pendingRequest.response!!.close()
                }
                return
            }
            val cred = Credentials(userName, password)
            Timber.d("Setting credentials")
            // Set here too, so the authenticator called below answers with what the user typed.
            val sharedCred = sharedCredential
            sharedCred.userName = cred.userName
            sharedCred.password = cred.password
            val challenge = firstChallenge(pendingRequest.response!!)
            // Falls back to an empty string when there is no realm; the failure callback uses it
            // and skips realm removal when empty.
            var realm: String? = if (challenge != null && challenge.authParams["realm"] != null) challenge.authParams["realm"] else ""
            val host = pendingRequest.response!!.request.url.host
            val key = challenge!!.authParams["realm"]
            Timber.d("save creds")
            // Credentials are saved before the request is tried, so a concurrent authenticate for
            // the same host can already pick them up; an unsuccessful reply removes them again.
            if (!TextUtils.isEmpty(host)) {
                hostCredentials[host] = cred
            }
            if (!TextUtils.isEmpty(key)) {
                realmCredentials[realmKey(host, key!!)] = cred
            }
            Timber.d("auth request from Dialog")
            var newRequest: Request? = null
            val scheme = challenge.scheme
            if (scheme == null) {
                Timber.e("no scheme, need to know type")
            } else {
                //Account for "Authorization" header from the initial failure
                if (pendingRequest.response!!.request.header("Authorization") != null) {
                    // The stored response becomes a copy whose request carries an empty
                    // Authorization header; everything else about the response stays the same.
                    var original = pendingRequest.response!!.request
                    val builder = original.newBuilder()
                    builder.header("Authorization", "")
                    original = builder.build()
                    val requestBuilder = pendingRequest.response!!.newBuilder()
                    requestBuilder.request(original)
                    pendingRequest.response = requestBuilder.build()
                }

                try {
                    if ("basic" == scheme.lowercase(Locale.ENGLISH)) {
                        Timber.d("Basic request")
                        newRequest = basicAuthenticator.authenticate(pendingRequest.route, pendingRequest.response!!)
                    } else {
                        newRequest = digestAuthenticator.authenticate(pendingRequest.route, pendingRequest.response!!)
                    }
                } catch (e: IOException) {
                    Timber.e(e.message)
                    e.printStackTrace()
                }

            }
            if (newRequest != null) {
                // Captured for the callback, which runs later on an OkHttp thread.
                val realmCache = realm
                val callback = object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        val log = Timber.Forest
                        log.e(ErrorFormatter.appendIOExceptionMessage(e, StringBuilder("http authentication failure ")))
                        BaseActivity.showToastErrorFromCallback(StringResources.auth_failed)
                        if (pendingRequest.response != null) {
                            pendingRequest.response!!.close()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // When skipEmptyResponse reports true, the held response is only closed:
                        // no toast is shown and no credentials are removed.
                        val skip = OKGoInterceptor.skipEmptyResponse(response)
                        if (skip) {
                            if (pendingRequest.response != null) {
                                pendingRequest.response!!.close()
                            }
                            return
                        }
                        if (response.isSuccessful) {
                            Timber.i("authentication success")
                        } else {
                            val log = Timber.Forest
                            log.e("http auth dialog response failed " + response.code + ": " + response.message)
                            BaseActivity.showToastErrorFromCallback(StringResources.auth_failed)
                            // The host entry is removed by the reply's host, and the realm entry
                            // by the host that was challenged, so those stored credentials are no
                            // longer found for either key.
                            val keyHost = response.request.url.host
                            if (!TextUtils.isEmpty(keyHost)) {
                                hostCredentials.remove(keyHost)
                            }
                            if (!TextUtils.isEmpty(realmCache)) {
                                realmCredentials.remove(realmKey(host, realmCache!!))
                            }
                        }
                        // The challenged response stays open until any reply arrives, then it is
                        // closed.
                        if (pendingRequest.response != null) {
                            pendingRequest.response!!.close()
                        }
                    }
                }
                Timber.d("auth request")

                // The call runs asynchronously and its result reaches only the callback above,
                // never the request that first got the challenge.
                AppDataReset.client().newCall(newRequest).enqueue(callback)
            } else {
                // Only when the challenged request carried no Authorization header is a toast
                // shown; otherwise a warning is logged.
                if (pendingRequest.response!!.request.header("Authorization") == null) {
                    BaseActivity.showToastErrorFromCallback(StringResources.generic_error_description)
                    Timber.e("loginFromDialog failed")
                } else {
                    Timber.w("loginFromDialog will retry with a call to the original request")
                }
                if (pendingRequest.response != null) {
                    pendingRequest.response!!.close()
                }
            }
        }

        /**
         * The dialog must be built on the main thread, while authenticate runs on the calling HTTP
         * thread.
         */
        fun showLoginDialog(response: Response, route: Route?) {
            val pendingRequest = PendingRequest()
            pendingRequest.response = response
            pendingRequest.route = route
            // The challenge may be null here, and ShowRealmDialogTask receives it as it is,
            // together with the PendingRequest.
            val challenge = firstChallenge(response)
            Handler(Looper.getMainLooper()).post(ShowRealmDialogTask(response, challenge, pendingRequest))
        }
    }


}
