/*
 * Checks biometric opt-in without real hardware. EncryptServiceV23 encrypts a login-token URL with
 * a keystore key and stores it under the authority's host tag. CachedTokenLoginHandler must
 * decrypt it again for a login URL of the same authority. Robolectric has no AndroidKeyStore, so a
 * JCA provider under that name is added before each test and removed after it. That provider's
 * KeyStore and KeyGenerator share one in-memory map of secret keys keyed by alias.
 */
package welbemex.kurogo.login

import android.content.Intent
import android.security.keystore.KeyGenParameterSpec
import app.login3.CachedTokenLoginHandler
import app.ui.AppControllerHolder
import app.url.KgoUrlCreator
import org.junit.After
import site.KurogoSite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/** Biometric opt-in stores the login token encrypted with a keystore key; quick login decrypts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class BiometricTokenTest {
    /** Robolectric has no AndroidKeyStore: an in-memory one under that name, for this test only. */
    private class TestKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
        init {
            // Registering services by type and algorithm makes
            // KeyStore.getInstance("AndroidKeyStore") and AES key generators from this provider
            // resolve to Store and Gen.
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", "Store", null, null) {
                override fun newInstance(p: Any?): Any = Store()
            })
            putService(object : Service(this, "KeyGenerator", "AES", "Gen", null, null) {
                override fun newInstance(p: Any?): Any = Gen()
            })
        }
        /**
         * Declared after the init block but still safe, because Store and Gen are only created
         * when a lookup asks for them later. The map belongs to one provider instance, so each
         * test starts with no keys.
         */
        val secretKeys = HashMap<String, SecretKey>()

        inner class Store : KeyStoreSpi() {
            // Only secret keys exist here: the password is ignored, and an unknown alias gives
            // null.
            override fun engineGetKey(alias: String, password: CharArray?): Key? = secretKeys[alias]
            override fun engineContainsAlias(alias: String) = secretKeys.containsKey(alias)
            override fun engineAliases(): Enumeration<String> = Collections.enumeration(secretKeys.keys)
            override fun engineSize() = secretKeys.size
            override fun engineIsKeyEntry(alias: String) = secretKeys.containsKey(alias)
            override fun engineDeleteEntry(alias: String) { secretKeys.remove(alias) }
            // Loading and storing do nothing, because keys live only in the map.
            override fun engineLoad(stream: InputStream?, password: CharArray?) {}
            override fun engineStore(stream: OutputStream?, password: CharArray?) {}
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = null
            // Entries can only come from key generation; importing keys or certificates throws.
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
        }

        inner class Gen : KeyGeneratorSpi() {
            private var alias = ""
            override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
                // Only a KeyGenParameterSpec is accepted, and any other spec fails the cast; the
                // spec's alias decides where the generated key is kept.
                alias = (params as KeyGenParameterSpec).keystoreAlias
            }
            override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
            override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
            /**
             * Makes a 256-bit AES key in software with SunJCE and records it under the alias given
             * at init.
             */
            override fun engineGenerateKey(): SecretKey =
                KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey().also { secretKeys[alias] = it }
        }
    }

    @Before
    fun registerKeyStore() {
        // In place of one another test class left registered.
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(TestKeyStore())
    }

    @After
    fun stopAll() {
        // Removed so this in-memory keystore does not outlive the test.
        Security.removeProvider("AndroidKeyStore")
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun optInStoresTheTokenEncryptedAndQuickLoginDecryptsIt() {
        // The plain token URL, which must not appear as such in the stored preferences.
        val token = "http://127.0.0.1/main/kurogo/logintoken.json?token=abc"
        // The key's alias names the site's home host, set once the site has loaded.
        KurogoSite.homeUrl = "http://127.0.0.1/main/home/"
        // What BiometricOptInDialog's "yes" starts: the authority and the login-token API.
        val intent = Intent().putExtra("EncryptServiceV23", "main").putExtra("loginTokenAPI", token)
        // onHandleIntent is called directly, so the encryption runs synchronously on the test
        // thread.
        Robolectric.buildService(EncryptServiceV23::class.java, intent).create().get().onHandleIntent(intent)

        val tag = app.biometric.dialog.BiometricOptInDialog.buildHostTag("main")
        // The stored value differs from the plain token, so it was not saved as it is.
        assertNotEquals(token, AppConfig.getGlobalPrefs().getString(tag, null))
        val loginUrl = KgoUrlCreator.create("http://127.0.0.1/main/login/?_kgologin_authority=main")!!
        // A login URL for the same host and authority must decrypt back to the original token.
        assertEquals(token, CachedTokenLoginHandler.decryptStoredToken(loginUrl))
    }
}
