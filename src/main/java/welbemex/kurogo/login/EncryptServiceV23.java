/*
 * Encrypts a login token for a base URL with an AES-GCM key held in the Android keystore, then
 * saves the ciphertext and the IV in the global preferences. The host tag from
 * BiometricOptInDialog.buildHostTag serves three roles. It is the keystore alias of that URL's key
 * and the preference key of the ciphertext, and with the class name as a prefix it is the
 * preference key of the IV. onHandleIntent gets or creates the key through getOrCreateKey,
 * encrypts the token, and reads the IV from the cipher afterwards. Decrypting needs both stored
 * values and the same alias.
 */
package welbemex.kurogo.login;

import timber.log.Timber;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import welbemex.kurogo.activity.ErrorFormatter;
import welbemex.kurogo.application.AppConfig;


import app.biometric.dialog.BiometricOptInDialog;


/**
 * Encrypts the login token with an AES key from the Android keystore and saves it to prefs.
 */
@TargetApi(Build.VERSION_CODES.M) public class EncryptServiceV23 extends IntentService {

    /**
     * The key may both encrypt and decrypt, so the same alias can serve a later decryption step.
     */
    private static final int DEFAULT_FLAGS =
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;

    public EncryptServiceV23() {
        super("EncryptServiceV23");
    }

    /**
     * Gets the secret key or creates one if it does not exist, stored in the Android keystore.
     *
     * @param keyName alias of the key in the keystore
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     * @throws UnrecoverableKeyException
     */
    public static SecretKey getOrCreateKey(String keyName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
            IOException, NoSuchProviderException, InvalidAlgorithmParameterException, UnrecoverableKeyException {
        // Create the Android Key Store & load it into keyStore.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) must run before containsAlias or getKey; the Android keystore takes no stream
        // or password.
        keyStore.load(null);

        // Generate the key if it does not already exist.
        if (!keyStore.containsAlias(keyName)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Sets GCM with no padding and does not require randomized encryption, so a caller may
            // pass its own IV. When none is passed, as in onHandleIntent, the cipher chooses one.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(keyName,  DEFAULT_FLAGS)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build());
            // A new key is returned directly. On later calls the alias exists, so the stored key
            // is fetched instead, with a null password.
            return keyGenerator.generateKey();
        }
        return (SecretKey)keyStore.getKey(keyName, null);
    }

    /**
     * Runs on the IntentService worker thread. Missing extras, or an empty base URL or token, are
     * logged, and the method returns before any key is made.
     */
    @Override public final void onHandleIntent(Intent intent) {
        if (intent.getExtras() == null) {
            Timber.e("LoginResult is missing data, intent.getExtras() returned null");
            return;
        }
        // The base URL is read from the extra named after this class, which differs from the extra
        // name that EncryptService reads.
        String baseUrl = intent.getExtras().getString(EncryptServiceV23.class.getSimpleName());
        String loginToken = intent.getExtras().getString("loginTokenAPI");

        if (TextUtils.isEmpty(baseUrl)|| TextUtils.isEmpty(loginToken)) {
            Timber.e("LoginResult is missing data, not saving the token");
            return;
        }

        getApplicationContext();
        String tag = BiometricOptInDialog.buildHostTag(baseUrl);
        // Each base URL gets its own keystore alias, so each host's key is separate from every
        // other host's key.
        String keyName = tag;
        String saveMe = null;
        try {
            SecretKey key = getOrCreateKey(keyName);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_GCM + "/"
                    + KeyProperties.ENCRYPTION_PADDING_NONE);
            // No IV is supplied, so the cipher generates one. That IV must be read with getIV and
            // stored, or the token cannot be decrypted later.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // encrypted bytes from the given input string:
            String encryptedBase64 = Base64.encodeToString(cipher.doFinal(loginToken.getBytes()), Base64.DEFAULT);
            byte[] ivIntializationVectors = cipher.getIV();

            // Save the IV and the encrypted token to prefs.
            SharedPreferences.Editor editor = AppConfig.getGlobalPrefs().edit();
            // The IV goes under the class name plus the alias and the ciphertext under the alias
            // alone. Both are written by the same editor and saved together by one apply.
            editor.putString(EncryptServiceV23.class.getSimpleName() + keyName, Base64.encodeToString(ivIntializationVectors, Base64.DEFAULT));
            editor.putString(keyName, encryptedBase64).apply();
            saveMe = encryptedBase64;
        } catch (UserNotAuthenticatedException uae) {
            Timber.w("failed to encrypt " + uae.getMessage());
        } catch (KeyPermanentlyInvalidatedException kpi) {
            Timber.w("failed to encrypt " + kpi.getMessage());
        } catch (BadPaddingException bpe) {
            Timber.w("failed to encrypt " + bpe.getMessage());
            throw new RuntimeException(bpe);
        } catch (IllegalBlockSizeException ibe) {
            Timber.w("failed to encrypt " + ibe.getMessage());
            throw new RuntimeException(ibe);
        } catch (NoSuchPaddingException nspe) {
            Timber.w("failed to encrypt " + nspe.getMessage());
            throw new RuntimeException(nspe);
        } catch (NoSuchAlgorithmException nsae) {
            Timber.w("failed to encrypt " + nsae.getMessage());
            throw new RuntimeException(nsae);
        } catch (InvalidKeyException ikey) {
            Timber.w("failed to encrypt " + ikey.getMessage());
            throw new RuntimeException(ikey);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Timber.w(ErrorFormatter.appendExceptionString(e, new StringBuilder("failed to encrypt ")));
        } catch (CertificateException e) {
            e.printStackTrace();
            Timber.w("failed to encrypt " + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            Timber.w("failed to encrypt " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Timber.w("failed to encrypt " + e.getMessage());
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            Timber.w("failed to encrypt " + e.getMessage());
        }

        // isEmpty also covers the null that saveMe keeps after a swallowed exception; in that case
        // only a warning is logged and nothing more is saved.
        if (TextUtils.isEmpty(saveMe)) {
            Timber.w("failed to encrypt " + baseUrl);
        } else {
            // save it
            String encObfuBaseUrl = BiometricOptInDialog.buildHostTag(baseUrl);
            // Writes the ciphertext once more, under a tag rebuilt from baseUrl and with its own
            // apply.
            AppConfig.getGlobalPrefs().edit().putString(encObfuBaseUrl, saveMe).apply();
            Timber.i("encrypted token for " + baseUrl);
        }
    }
}
