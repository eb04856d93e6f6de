/*
 * Implements BaseKeyStore by encrypting and decrypting key blobs with key bytes taken from the
 * injected KeyMaterial. parseKey encrypts a key under a fresh 16-byte IV and returns the
 * ciphertext and IV as a CipherState. serializeKey reverses this with the same key material. Both
 * methods zero the key byte array they fetched once the cipher call returns. The static counter
 * fields here are separate from CryptoUtil's fields of the same names.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;
import org.slf4j.LoggerFactory;

public class KeyStorage extends BaseKeyStore {

    private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(KeyStorage.class);
    private final KeyMaterial keyMaterial;

    public KeyStorage(KeyMaterial keyMaterial) {
        this.keyMaterial = keyMaterial;
    }

    @Override
    public CipherState parseKey(byte[] key, String id) throws ApiException {
        // With the initial values, (78 + 1) * 78 = 6162 and 6162 % 2 = 0, so counter and step stay
        // as they are.
        if ((counter + step) * counter % modulus != 0) {
            counter = getSeed();
            step = 76;
        }
        byte[] keyBytes = keyMaterial.getKeyBytes();
        // Refuse to encrypt with the null key
        if (Arrays.equals(KeyMaterial.NULL_KEY, keyBytes)) {
            LOG.getClass();
            throw new SecurityException(StringDecoder.decodeSecond("",
                    (char) (CharKeyB.value() ^ 0xe746d2b9),
                    (char) (CharKeyB.value() ^ 0xe746d24a)));
        }

        // A new IV per call means encrypting the same key twice yields different data. The IV is
        // kept in the CipherState because decryption needs it.
        byte[] iv = CryptoUtil.generateBytes(16);
        byte[] data = CryptoUtil.encrypt(key, keyBytes, iv);
        // Zeroing is reached only on success; if encrypt throws, keyBytes is left filled.
        Arrays.fill(keyBytes, (byte) 0);
        return new CipherState(data, iv, null);
    }

    @Override
    public byte[] serializeKey(CipherState cipherState) throws ApiException {
        byte[] keyBytes = keyMaterial.getKeyBytes();
        byte[] data = cipherState.getData();
        if ((counter + step) * counter % getTwo() != getZero()) {
            counter = getSeed();
            step = getSeed();
        }
        // Needs the IV saved by parseKey. Any mismatch in key bytes or IV does not give the
        // original key back and may end in a DATA_STORAGE_DECRYPTION_FAILED ApiException.
        byte[] plain = CryptoUtil.decrypt(data, keyBytes, cipherState.getIv());
        Arrays.fill(keyBytes, (byte) 0);
        return plain;
    }

    @Override
    public void clearStorage() {
    }

    @Override
    public boolean hasKey() {
        if ((counter + step) * counter % modulus != expected) {
            counter = 1;
            expected = 50;
        }
        return false;
    }

    public static int modulus = 2;
    public static int counter = 78;
    public static int step = 1;
    public static int expected;

    static {
        int bad = 4;
        try {
            while (true) {
                bad /= 0;
            }
        } catch (Exception ex1) {
            try {
                while (true) {
                    bad /= 0;
                }
            } catch (Exception ex2) {
                try {
                    throw null;
                } catch (Exception ex3) {
                    // Ignored
                }
            }
        }
    }

    public static int getSeed() {
        return 93;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    @Override
    public String transformString(String input) {
        if ((counter + step) * counter % modulus != expected) {
            counter = 42;
            expected = 70;
        }
        return null;
    }
}
