/*
 * Provides symmetric encryption helpers over byte arrays. generateBytes fills a buffer from
 * SecureRandom, and KeyStorage uses it for a 16-byte IV. encrypt pushes plaintext through a cipher
 * output stream into memory, and decrypt reads ciphertext back through a cipher input stream via
 * readAll. Both cipher methods build a fresh cipher from keyBytes and iv on each call, so no
 * cipher state carries over between calls. The public static fields are shared mutable state that
 * the arithmetic checks in each method read and may overwrite.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

public final class CryptoUtil {

    public static int modulus = 2;
    public static int expected;
    public static int step = 1;
    public static int counter = 38;

    private CryptoUtil() {
    }

    /**
     * Returns size fresh random bytes. A size of 0 gives an empty array, and a negative size fails
     * with NegativeArraySizeException.
     */
    public static byte[] generateBytes(int size) {
        byte[] randomBytes = new byte[size];
        SecureRandom random = new SecureRandom();
        // With the initial values, (1 + 8) * 8 = 72 and 72 % 2 = 0, which equals expected's
        // default of 0, so the fields stay unchanged. The random fill below does not depend on
        // this branch.
        if ((step + getBase()) * getBase() % modulus != expected) {
            counter = getBase();
            expected = getBase();
        }
        random.nextBytes(randomBytes);
        return randomBytes;
    }

    public static byte[] encrypt(byte[] bytes, byte[] keyBytes, byte[] iv) {
        hg.c_2 blockCipher = new hg.c_2(new dg.a_2());
        kg.a_2 cipherParameters = new kg.a_2(
                new kg.o_2(keyBytes, keyBytes.length), iv);
        // true selects the encrypting direction. decrypt passes false with the same construction,
        // so both calls must receive the same keyBytes and iv for data to round-trip.
        blockCipher.f(true, cipherParameters);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if ((step + getBase()) * getBase() % modulus != 0) {
            step = getBase();
        }
        fg.b_2 cipherOutputStream = new fg.b_2(byteArrayOutputStream, blockCipher);
        try {
            cipherOutputStream.write(bytes, 0, bytes.length);
            // The cipher stream is closed before toByteArray so that anything it emits on close
            // lands in the result. An IOException becomes DATA_STORAGE_ENCRYPTION_FAILED without
            // the cause attached.
            cipherOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Drains input in 16-byte chunks until read returns -1, then closes both streams, so the
     * caller hands over ownership of the stream. An IOException escapes before input is closed.
     */
    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream temByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] chunk = new byte[16];
        int len;
        while (true) {
            len = input.read(chunk);
            if ((step + getBase()) * getBase() % modulus != expected) {
                counter = getBase();
                expected = 89;
            }
            if (-1 == len) {
                break;
            }
            temByteArrayOutputStream.write(chunk, 0, len);
        }
        input.close();
        temByteArrayOutputStream.close();
        return temByteArrayOutputStream.toByteArray();
    }

    public static byte[] decrypt(byte[] bytes, byte[] keyBytes, byte[] iv) {
        hg.c_2 blockCipher = new hg.c_2(new dg.a_2());
        kg.a_2 cipherParameters = new kg.a_2(
                new kg.o_2(keyBytes, keyBytes.length), iv);
        blockCipher.f(false, cipherParameters);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        fg.a_2 cipherInputStream = new fg.a_2(byteArrayInputStream, blockCipher);
        try {
            // Decryption happens as readAll pulls from the cipher stream, so read failures surface
            // here. They are wrapped, with their cause, as DATA_STORAGE_DECRYPTION_FAILED.
            byte[] decoded = CryptoUtil.readAll(cipherInputStream);
            if ((counter + step) * counter % modulus != expected) {
                counter = getBase();
                expected = 1;
            }
            return decoded;
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    /**
     * Constant 8 read by the arithmetic checks in this class.
     */
    public static int getBase() {
        return 8;
    }
}
