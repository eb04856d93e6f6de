/*
 * Sends login links that already have a stored token through a biometric challenge instead of
 * loading them. accepts claims a request only when the link opens without tabs, asks for the login
 * action, the stored token for its authority decrypts, and the lock screen is secure. filter
 * decrypts that token again, so it expects accepts to have returned true for the same request. It
 * starts the challenge in a coroutine and returns Rejected at once. Success feeds rewritten login
 * parameters to the LoginParamsHandler, and failure feeds it logout parameters.
 */
package app.login3

import android.app.KeyguardManager
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.login.BiometricLoginController
import app.login.TryBiometricLoginTask
import app.contentrequest.ContentRequestResult
import app.biometric.dialog.BiometricOptInDialog
import app.url.KgoUrl
import app.url.KgoUrlCreator
import app.url.toMap
import app.login2.LoginParams
import app.login2.LoginParamsHandler
import timber.log.Timber
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.login.EncryptServiceV23
import webcontent.WebContentFilter

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Intercepts login scheme that has cached token.
 */
class CachedTokenLoginHandler(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val loginParamsHandler: LoginParamsHandler,
    private val createBiometricAuthenticationChallengeUi: suspend (
        token: String,
        onSuccess: (token: String) -> Unit,
        onFailure: (logoutUrl: String) -> Unit
    ) -> BiometricLoginController
) : WebContentFilter {

    /**
     * Keeps the application context rather than the one passed in, so the handler does not hold a
     * shorter-lived context; it is used only for the keyguard lookup.
     */
    private val context = context.applicationContext

    companion object {
        // Android log tags are limited to 23 characters
        private val TAG = "CachedTokenLoginKgoUrlContentRequestHandler".take(23)

        /**
         * Reads the Base64 ciphertext and IV from global prefs under a tag built from the
         * _kgologin_authority param, then decrypts with AES/GCM using the keystore key for that
         * tag. Returns null when the ciphertext or IV is missing, or when any listed exception is
         * thrown. Unlisted exceptions, such as a malformed Base64 string, reach the caller.
         */
        fun decryptStoredToken(kgoUrl: KgoUrl): String? {
            val authority = kgoUrl.getFirstParam("_kgologin_authority")
            val sharedPreferences = AppConfig.getGlobalPrefs()
            // One tag keys three things: the ciphertext entry, the IV entry and the keystore key
            // alias.
            val tag = BiometricOptInDialog.buildHostTag(authority)
            val tokenStored = sharedPreferences.getString(tag, null)
            if (TextUtils.isEmpty(tokenStored)) {
                Timber.w("failed to decrypt $authority")
            } else {
                try {
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    val keyGenerator = EncryptServiceV23.getOrCreateKey(tag)
                    // The IV is stored under the tag with a fixed prefix, e.g. tag "t" gives key
                    // "EncryptServiceV23t".
                    val storedIv =
                        sharedPreferences.getString("EncryptServiceV23$tag", "")
                    if (TextUtils.isEmpty(storedIv)) {
                        Timber.d("failed to retrieve vector $authority")
                        return null
                    }
                    // 128 is the GCM authentication tag length in bits.
                    val parameterSpec = GCMParameterSpec(128, Base64.decode(storedIv, Base64.DEFAULT))
                    cipher.init(Cipher.DECRYPT_MODE, keyGenerator, parameterSpec)
                    // doFinal also checks the GCM tag. A wrong key, a wrong IV or altered
                    // ciphertext throws AEADBadTagException, a BadPaddingException subclass caught
                    // below.
                    val decrypted =
                        cipher.doFinal(Base64.decode(tokenStored, Base64.DEFAULT))
                    Timber.v("decrypt token for $authority")
                    return String(decrypted)
                } catch (e: KeyStoreException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: CertificateException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: UnrecoverableKeyException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: IOException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: BadPaddingException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: IllegalBlockSizeException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: InvalidAlgorithmParameterException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                } catch (e: NoSuchProviderException) {
                    e.printStackTrace()
                    Timber.i("failed to decrypt " + e.message)
                }
                // Reached only after a caught exception; control then falls through to return
                // null.
                Timber.w("decryption error, exception thrown")
            }
            return null
        }
    }

    /**
     * The && chain short-circuits, so keystore decryption runs only for no-tabs URLs with
     * _kgologin_action=login. A stored token still yields false when the device has no secure lock
     * screen.
     */
    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val kgoUrl = contentRequest.kgoUrl
        val canHandle = if (kgoUrl.opensWithoutTabs() &&
                kgoUrl.hasParam("_kgologin_action") &&
                "login" == kgoUrl.getFirstParam("_kgologin_action") &&
                decryptStoredToken(kgoUrl) != null &&
                (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
                    .isKeyguardSecure) {
            true
        } else {
            false
        }
        Timber.d("canHandleContentRequest: $canHandle")
        return canHandle
    }

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        // Throws NullPointerException if the token does not decrypt now, e.g. when filter runs
        // without a prior true accepts.
        val encryptedToken = decryptStoredToken(contentRequest.kgoUrl)!!
        coroutineScope.launch {
            // On success, login params are parsed from the intercepted URL and then pointed at the
            // decrypted token, which is parsed as a URL.
            val controller = createBiometricAuthenticationChallengeUi(encryptedToken, {
                val kgoUrl = KgoUrlCreator.create(encryptedToken)!!
                val sourceLoginUrl =
                    contentRequest.kgoUrl.toMap()
                val loginParams = LoginParams.Parser.parse(
                    sourceLoginUrl, null
                )
                // authority becomes the token's absolute URL, returnApi the referring page's
                // absolute URL, and loginUrlSuccessOrFailure the absolute form of
                // _kgologin_from_url. Each falls back to "" when its source is absent or
                // unparsable.
                val loginParams2 = loginParams.copy(
                    authority = kgoUrl.absoluteUrl ?: "",
                    returnApi = contentRequest.referringContentRequest?.page?.absoluteUrl ?: "",
                    loginUrlSuccessOrFailure =
                    contentRequest.kgoUrl.getFirstParam("_kgologin_from_url")?.let { fromUrl ->
                        KgoUrlCreator.create(fromUrl)?.absoluteUrl
                    } ?: ""
                )
                loginParamsHandler.handle(loginParams2)
            }) { logoutUrl ->
                KgoUrlCreator.create(logoutUrl)?.apply {
                    val sourceLoginUrl =
                        this.toMap()
                    // On failure, an unparsable logoutUrl leads to no action. Otherwise its params
                    // become logout params with the raw logoutUrl as authority, and they are
                    // handled only if the handler accepts them.
                    val logoutParams = LoginParams.Parser.parse(
                        sourceLoginUrl, null
                    ).copy(loginAction = "logout", authority = logoutUrl)
                    if (loginParamsHandler.accepts(logoutParams)) {
                        loginParamsHandler.handle(
                            logoutParams
                        )
                    }
                }
            }
            val failedToShowChallenge: () -> Unit = {}
            // The challenge is only shown when the controller's url names an authority
            val authority = KgoUrlCreator.create(controller.url)
                ?.allParams
                ?.get("_kgologin_authority")
                ?.firstOrNull()
            // If the controller's url cannot be parsed or lacks _kgologin_authority,
            // TryBiometricLoginTask never runs.
            if (authority != null) {
                // The task runs in the controller's scope, so its lifetime follows the controller
                // rather than this handler's scope.
                controller.coroutineScope.launch {
                    TryBiometricLoginTask(controller, controller.url, failedToShowChallenge).execute()
                }
            } else {
                failedToShowChallenge()
            }
        }
        // Returned at once, before the challenge resolves; login proceeds only through the
        // callbacks above.
        return ContentRequestResult.Rejected
    }
}
