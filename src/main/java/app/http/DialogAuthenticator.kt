package app.http

import welbemex.kurogo.activity.HostActivity

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.burgstaller.okhttp.digest.DigestAuthenticator
import com.burgstaller.okhttp.digest.b_2
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import welbemex.kurogo.activity.BaseActivity
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.api.OKGoInterceptor
import welbemex.kurogo.application.KurogoApplication
import app.resources3.StringResources
import net.jalvovia.c0_2
import net.jalvovia.f0_2
import net.jalvovia.i0_2
import net.jalvovia.j_2
import timber.log.Timber

/**
 * Answers an auth challenge with stored credentials, looked up by host and then by realm, through
 * the basic or digest authenticator. With no usable credentials it asks the user through a login
 * dialog instead.
 */
class DialogAuthenticator : te.c_2 {
    class PendingRequest {
        var response: f0_2? = null
        var chain: i0_2? = null
    }

    init {
        basicAuthenticator = s3.a_2()
        authenticators["basic"] = basicAuthenticator
        digestAuthenticator = DigestAuthenticator()
        authenticators["digest"] = digestAuthenticator
    }

    @Throws(IOException::class)
    override fun b(response: f0_2, route: i0_2?): c0_2? {
        val log = Timber.Forest
        log.d("authenticate")
        // Counts this response plus every prior one. For example, an original and two retries give
        // 3, and the loop stops there.
        var responseCount = 1
        var priorResponse = response.j
        while (priorResponse != null) {
            priorResponse = priorResponse.j
            responseCount++
        }
        if (responseCount >= 3) {
            log.w("max retries")
            BaseActivity.showToastErrorFromCallback(StringResources.generic_error_description)
            return null
        }
        // Only the first challenge is answered. A response without any is dropped with an error
        // toast.
        val challenge = firstChallenge(response)
        if (challenge == null) {
            BaseActivity.showToastErrorFromCallback(StringResources.generic_error_description)
            return null
        }
        val url = response.a.a
        if (url.a == null) {
            throw IOException()
        }
        val realm = challenge.b["realm"]
        // A host entry wins over a realm entry. An entry with an empty user or password counts as
        // missing.
        var cred: b_2? = hostCredentials[url.i]
        if (cred == null || TextUtils.isEmpty(cred.a) || TextUtils.isEmpty(cred.b)) {
            // no realm means no stored entry, as empty realms are never saved
            cred = realm?.let { realmCredentials[it] }
        }
        if (cred == null || TextUtils.isEmpty(cred.a) || TextUtils.isEmpty(cred.b)) {
            cred = null
        } else {
            log.d("returning credential " + cred.a)
        }

        if (cred == null) {
            log.e("no credentials")
            showLoginDialog(response, route)
            return null
        }
        log.d("new authenticate with cred: " + cred.a)

        // sharedCredential is one mutable object for all requests. It is overwritten here right
        // before delegating.
        val sharedCred = sharedCredential
        sharedCred.a = cred.a
        sharedCred.b = cred.b

        val scheme = challenge.a
        var request: c0_2? = null
        // Every scheme other than basic goes to digest. A null scheme throws here.
        if ("basic" == scheme!!.lowercase(Locale.ENGLISH)) {
            request = basicAuthenticator.b(response, route)
        } else {
            request = digestAuthenticator.b(response, route)
        }
        if (request != null) {
            val requestBuilder = request.b()
            requestBuilder.c(te.e_2.n)
            return requestBuilder.b()
        } else {
            // A null from the delegate is treated as rejected credentials, and the user is asked
            // again.
            log.e("bad credentials? " + cred.a)
            showLoginDialog(response, route)
        }
        return null
    }


    /**
     * The credential maps are plain HashMaps shared by every instance.
     */
    companion object {
        lateinit var digestAuthenticator: DigestAuthenticator
        val sharedCredential = b_2("user", "password")
        val authenticators = ConcurrentHashMap<String, Any>()
        val hostCredentials = HashMap<String, b_2>()
        val realmCredentials = HashMap<String, b_2>()
        lateinit var basicAuthenticator: s3.a_2


        /**
         * Returns null when the response carries no challenges.
         */
        fun firstChallenge(response: f0_2): j_2? {
            return if (response.b().isEmpty()) null else response.b()[0]
        }


        /**
         * Closes the pending response and stops if the activity is gone. Otherwise it stores the
         * credentials under the host and realm, if non-empty, and sends one authenticated retry.
         */
        fun loginFromDialog(activity: HostActivity?, userName: String, password: String, pendingRequest: PendingRequest) {
            if (activity == null || activity.isFinishing()) {
                if (pendingRequest.response != null) {
                    pendingRequest.response!!.close()
                }
                return
            }
            val cred = b_2(userName, password)
            Timber.d("Setting credentials")
            val sharedCred = sharedCredential
            sharedCred.a = cred.a
            sharedCred.b = cred.b
            val challenge = firstChallenge(pendingRequest.response!!)
            // Becomes "" without a realm, so the failure path below skips realm removal.
            var realm: String? = if (challenge != null && challenge.b["realm"] != null) challenge.b["realm"] else ""
            val host = pendingRequest.response!!.a.a.i
            // Throws when the pending response had no challenge.
            val key = challenge!!.b["realm"]
            Timber.d("save creds")
            if (!TextUtils.isEmpty(host)) {
                hostCredentials[host] = cred
            }
            if (!TextUtils.isEmpty(key)) {
                realmCredentials[key!!] = cred
            }
            Timber.d("auth request from Dialog")
            var newRequest: c0_2? = null
            val scheme = challenge.a
            if (scheme == null) {
                Timber.e("no scheme, need to know type")
            } else {
                //Account for "Authorization" header from the initial failure
                if (pendingRequest.response!!.a.a("Authorization") != null) {
                    // The rebuilt response carries the request with an empty Authorization header
                    // in place of the failed one.
                    var original = pendingRequest.response!!.a
                    val builder = original.b()
                    builder.d("Authorization", "")
                    original = builder.b()
                    val requestBuilder = pendingRequest.response!!.L()
                    requestBuilder.a = original
                    pendingRequest.response = requestBuilder.a()
                }

                try {
                    if ("basic" == scheme.lowercase(Locale.ENGLISH)) {
                        Timber.d("Basic request")
                        newRequest = basicAuthenticator.b(pendingRequest.response!!, pendingRequest.chain)
                    } else {
                        newRequest = digestAuthenticator.b(pendingRequest.response!!, pendingRequest.chain)
                    }
                } catch (e: IOException) {
                    Timber.e(e.message)
                    e.printStackTrace()
                }

            }
            if (newRequest != null) {
                val realmCache = realm
                // A non-success reply removes the just-saved host and realm credentials, so the
                // next challenge prompts again.
                val callback = object : te.g_2 {
                    override fun a(call: xe.e_2, e: IOException) {
                        val log = Timber.Forest
                        log.e(ErrorFormatter.formatMessage(e, StringBuilder("http authentication failure ")))
                        BaseActivity.showToastErrorFromCallback(StringResources.auth_failed)
                        if (pendingRequest.response != null) {
                            pendingRequest.response!!.close()
                        }
                    }

                    override fun b(call: xe.e_2, response: f0_2) {
                        // Skipped responses leave the stored credentials in place.
                        val skip = OKGoInterceptor.skipEmptyResponse(response)
                        if (skip) {
                            if (pendingRequest.response != null) {
                                pendingRequest.response!!.close()
                            }
                            return
                        }
                        if (response.y()) {
                            Timber.i("authentication success")
                            val appId = KurogoApplication.getKurogoUrl()
                        } else {
                            val log = Timber.Forest
                            log.e("http auth dialog response failed " + response.d + ": " + response.c)
                            BaseActivity.showToastErrorFromCallback(StringResources.auth_failed)
                            val keyHost = response.a.a.i
                            if (!TextUtils.isEmpty(keyHost)) {
                                hostCredentials.remove(keyHost)
                            }
                            if (!TextUtils.isEmpty(realmCache)) {
                                realmCredentials.remove(realmCache!!)
                            }
                        }
                        if (pendingRequest.response != null) {
                            pendingRequest.response!!.close()
                        }
                    }
                }
                Timber.d("auth request")

                AppDataReset.client().c(newRequest).g(callback)
            } else {
                // The error toast is shown only when the original request had no Authorization
                // header.
                if (pendingRequest.response!!.a.a("Authorization") == null) {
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
         * The dialog must be built on the main thread, while b runs on the calling HTTP thread.
         */
        fun showLoginDialog(response: f0_2, chain: i0_2?) {
            val params = PendingRequest()
            params.response = response
            params.chain = chain
            val challenge = firstChallenge(response)
            Handler(Looper.getMainLooper()).post(ShowRealmDialogTask(response, challenge, params))
        }
    }


}
