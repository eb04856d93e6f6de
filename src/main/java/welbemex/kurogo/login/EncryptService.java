/*
 * Encrypts a login token for a base URL and saves it in the app preferences. It uses a fresh
 * 16-byte AES key, which is itself wrapped with an RSA key pair kept in the Android keystore.
 * onHandleIntent drives the flow: it loads the keystore into the static keyStore field, creates
 * the RSA pair through createRsaKeyPair when its alias is absent, wraps the AES key with
 * encryptRsa, and then encrypts the token. encryptRsa reads that static field, so it works only
 * after onHandleIntent has loaded it. decryptRsa reverses encryptRsa for a caller holding the
 * Base64-decoded wrapped key.
 */
package welbemex.kurogo.login;

import timber.log.Timber;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import welbemex.kurogo.application.AppConfig;


import app.biometric.dialog.BiometricOptInDialog;


@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EncryptService extends IntentService {
    /**
     * Static, so the last generated AES key outlives one intent and is visible across the process.
     * Each run of onHandleIntent overwrites it with new random bytes.
     */
    public static byte[] secretKey;
    /**
     * Assigned in onHandleIntent before encryptRsa runs. encryptRsa has no keystore parameter and
     * reads this field, so calling it before the field is set throws a NullPointerException.
     */
    public static KeyStore keyStore;

    public EncryptService() {
        super("EncryptService");
    }

    /**
     * Creates an RSA key pair and stores it in the Android keystore.
     */
    public static void createRsaKeyPair(Context context) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The certificate is valid from now until 30 years later. The alias and the subject CN are
        // both the simple class name, which is the alias that encryptRsa and decryptRsa look up.
        // The pair returned by generateKeyPair is discarded; the other methods find the key by
        // that alias instead.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.YEAR, 30);
        KeyPairGeneratorSpec rsaKeySpec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(EncryptService.class.getSimpleName()) // Key name
                .setSubject(new X500Principal("CN=" + EncryptService.class.getSimpleName())) // Matching subject
                .setSerialNumber(BigInteger.TEN) // Serial number
                .setStartDate(startCal.getTime()) // Start of certificate
                .setEndDate(endCal.getTime()) // End of certificate
                .build();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(rsaKeySpec);
        gen.generateKeyPair();
    }

    public static byte[] decryptRsa(byte[] encryptedResult, KeyStore keyStore) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException {
        // No protection parameter is passed. The cast assumes that the alias holds a private-key
        // entry, as createRsaKeyPair makes.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                EncryptService.class.getSimpleName(), null);
        Cipher outdec = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        outdec.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedResult), outdec);
        // The cipher stream is read one byte at a time until read returns -1, boxing each byte in
        // the list. The list is then copied into an array of exactly the decrypted length. The
        // cipher strips PKCS#1 padding, so an RSA block wrapping a 16-byte key yields 16 bytes.
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }
        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }
        return bytes;
    }

    public static String encryptRsa(byte[] encryptThis)
            throws UnrecoverableEntryException, NoSuchAlgorithmException,
            KeyStoreException, NoSuchProviderException, NoSuchPaddingException,
            InvalidKeyException, IOException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                EncryptService.class.getSimpleName(), null);
        Cipher inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        // Encryption uses the public key from the entry's certificate, so only the keystore's
        // private key, used in decryptRsa, can undo it.
        inCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inCipher);
        cipherOutputStream.write(encryptThis);
        // close finishes the cipher and writes the single RSA output block into outputStream.
        // Reading the array before closing would miss that block.
        cipherOutputStream.close();
        byte[] vals = outputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks, so the stored string may contain newlines. Decoding
        // must use the same flag, as the decryptRsa call below does.
        return Base64.encodeToString(vals, Base64.DEFAULT);
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. The base URL comes from the
     * extra named after this class and the token from loginTokenAPI. A null bundle returns
     * silently; an empty value in either extra logs an error and stores nothing.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        Timber.d("Login API call: encrypt");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String baseUrl = bundle.getString(EncryptService.class.getSimpleName());
            String loginToken = bundle.getString("loginTokenAPI");

            if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(loginToken)) {
                final Context context = getApplicationContext();
                // The host tag names both preference entries: the wrapped key goes under the class
                // name plus the tag, and the encrypted token under the tag alone.
                String tag = BiometricOptInDialog.buildHostTag(baseUrl);
                String saveMe = null;
                try {
                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // load(null) must run before any other keystore call; the Android keystore
                    // takes no stream or password.
                    keyStore.load(null);
                    if (!keyStore.containsAlias(EncryptService.class.getSimpleName())) {
                        createRsaKeyPair(context);  // synchronous
                    }

                    SharedPreferences preferences = AppConfig.getAppPrefs();
                    // A new random 128-bit AES key is made on every call. Each saved token
                    // therefore has its own key, and the wrapped key stored for the same tag is
                    // replaced.
                    secretKey = new byte[16];
                    SecureRandom rand = new SecureRandom();
                    rand.nextBytes(secretKey);

                    String encryptedCommonKey = encryptRsa(secretKey);
                    preferences.edit().putString(EncryptService.class.getSimpleName() + tag, encryptedCommonKey).apply();

                    if (secretKey == null) {
                        // Decrypt the common secret key with RSA.
                        secretKey = decryptRsa(Base64.decode(encryptedCommonKey, Base64.DEFAULT), keyStore);
                    }

                    // AES in ECB mode with PKCS7 padding rounds the output up to the next 16-byte
                    // block. A 20-byte token gives 32 bytes, and a 16-byte token also gives 32
                    // because a full padding block is added. 32 bytes become 44 Base64 characters
                    // before the line break that DEFAULT appends.
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
                    String encrypted = Base64.encodeToString(cipher.doFinal(loginToken.getBytes()), Base64.DEFAULT);
                    preferences.edit().putString(tag, encrypted).apply();
                    saveMe = encrypted;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (saveMe == null) {
                    Timber.e("failed to encrypt " + baseUrl);
                    return;
                }
                // save it
                if (AppConfig.getAppPrefs() != null) {
                    String encObfuBaseUrl = BiometricOptInDialog.buildHostTag(baseUrl);
                    AppConfig.getAppPrefs().edit().putString(encObfuBaseUrl, saveMe).apply();
                    Timber.i("Token encrypted and saved for " + baseUrl);
                }
            } else {
                Timber.e("LoginResult is missing data, not saving a token");
            }
        }
    }
}
