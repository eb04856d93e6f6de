/*
 * Encrypts a byte array with an RSA public key read from the app's assets and returns the result
 * as Base64 text. transform loads the key through getPublicKey, takes the cipher transformation
 * name from decode, Base64-encodes the input and enciphers the bytes of that text. decode maps a
 * character table through a reflectively resolved method, takes a shift derived from seed, and
 * builds a string from the encoded bytes. decodeName builds the method names for those lookups
 * from keyBytes. transform, getPublicKey and decode each read and rewrite the static state
 * counters, and the static initializer fills keyBytes before setting the other fields.
 */
package com.selbevia.origo.api.sds;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCursor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import loader.ReflectiveLoader;

public final class RsaCipher {
    /**
     * Assigned by initKeyBytes from the static initializer; decodeName reads it as its table of
     * running differences.
     */
    public static byte[] keyBytes = null;
    public static final int stateSeed;
    /**
     * The state counters are kept modulo 128: a method adds a constant to one counter, stores the
     * sum mod 128 in the other, and branches on the sum's parity.
     */
    public static int stateIndex;
    public static int stateNext;
    public static final int seed;
    public static final boolean checkEnabled;
    /**
     * Each entry is remapped through a cached reflective method inside decode, which then indexes
     * the remapped copy with an encoded byte plus offset.
     */
    public static final char[] charTable;
    /**
     * decode builds its output string only while this is true.
     */
    public static final boolean isReady;

    static {
        // Runs first, so keyBytes is already assigned when the remaining statics are set.
        initKeyBytes();
        stateSeed = 1;
        stateIndex = 0;
        stateNext = 1;
        seed = 1717511547;
        checkEnabled = true;
        charTable = new char[]{};
        isReady = true;
    }

    /**
     * Returns the Base64 (NO_WRAP) form of the cipher output for the Base64 text of bytes. The
     * parity of stateIndex + 63 picks the branch: with stateIndex 0 the sum is 63, which is odd,
     * so the second branch runs and stateNext becomes 63.
     */
    public static String transform(byte[] bytes, Context context) throws NoSuchPaddingException, NoSuchAlgorithmException,
            IOException, InvalidKeySpecException, ClassNotFoundException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        int state = stateIndex + 63;
        stateNext = state % 128;
        String result;
        if (state % 2 == 0) {
            PublicKey publicKey = getPublicKey(context);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            // The shift amount follows the sign of the CPU time: 0 or less gives -1, so 55 >>> 31
            // is 0; exactly 1 gives 55; anything larger gives 55 >>> 1 = 27. decode adds this
            // offset to every encoded byte.
            int offset = 55 >>> (cpuTime < 1L ? -1 : cpuTime == 1L ? 0 : 1);
            Object[] out = new Object[1];
            decode(offset, "",
                    out);
            Cipher cipher = Cipher.getInstance(((String) out[0]).intern());
            cipher.init(0, publicKey);
            // The input becomes Base64 text without padding or line breaks, and the bytes of that
            // text are what the cipher processes.
            result = Base64.encodeToString(cipher.doFinal(Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP).getBytes()), Base64.NO_WRAP);
        } else {
            PublicKey publicKey = getPublicKey(context);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            // Positive CPU time gives offset 127, and zero gives 126.
            int offset = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 126;
            Object[] out = new Object[1];
            decode(offset, "",
                    out);
            Cipher cipher = Cipher.getInstance(((String) out[0]).intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // This branch keeps '=' padding on the input text, so its plaintext can differ from
            // the other branch's by up to two bytes.
            result = Base64.encodeToString(cipher.doFinal(Base64.encodeToString(bytes, Base64.NO_WRAP).getBytes()), Base64.NO_WRAP);
        }
        return result;
    }

    // The asset holds the RSA modulus and exponent as two serialized BigIntegers.
    public static PublicKey getPublicKey(Context context) throws IOException, ClassNotFoundException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        // The asset stream is wrapped for object deserialization; the finally block closes it
        // whether or not reading succeeds.
        InputStream inputStream = context.getAssets().open("public.key");
        ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(inputStream));
        PublicKey publicKey;
        try {
            // The modulus is read before the exponent, so the asset must store them in that order.
            // Any other object type fails the cast with ClassCastException.
            BigInteger modulus = (BigInteger) objectInputStream.readObject();
            BigInteger exponent = (BigInteger) objectInputStream.readObject();
            // Color.green(0) is 0, so decode receives offset 127 here.
            int offset = Color.green(0) + 127;
            Object[] out = new Object[1];
            decode(offset, "", out);
            // The algorithm name passed to KeyFactory comes from decode, and the modulus/exponent
            // pair becomes an RSA public key.
            publicKey = KeyFactory.getInstance(((String) out[0]).intern())
                    .generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } finally {
            objectInputStream.close();
        }
        // After the key is built, stateIndex and stateNext are both recomputed from the stateNext
        // value read here.
        int next = stateNext;
        int state = next + 87;
        stateIndex = state % 128;
        int parity = state % 2;
        int secondState = next + 67;
        int index = secondState % 128;
        stateIndex = index;
        if (secondState % 2 != 0) {
            int trap = 67 / 0;
        }
        index += 69;
        stateNext = index % 128;
        if (index % 2 == 0) {
            throw null;
        }
        return publicKey;
    }

    // Decodes an encoded string through the character table; helper methods are resolved reflectively and cached.
    public static void decode(int offset, String encoded, Object[] out) {
        try {
            int state = stateSeed + 85;
            int stateRemainder = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            // ISO-8859-1 maps each char to exactly one byte, so bytes has encoded.length()
            // entries. As Java bytes these range from -128 to 127, and offset shifts them into a
            // table index.
            byte[] bytes = encoded.getBytes("ISO-8859-1");
            CharCursor cursor = new CharCursor();
            char[] table = RsaCipher.charTable;
            // Each table char is replaced by the char that a static int-to-char method returns.
            // That method is looked up once and kept in ReflectiveLoader.methodCache under a fixed
            // int key.
            if (table != null) {
                int length = table.length;
                char[] mapped = new char[length];
                for (int i = 0; i < length; i++) {
                    char c = table[i];
                    char charValue;
                    try {
                        Object[] args = {(int) c};
                        HashMap cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(-2026366502);
                        if (method == null) {
                            int classIndex = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1139;
                            Class loaded = (Class) ReflectiveLoader.loadClass((char) (30529 - TextUtils.lastIndexOf("", '0', 0, 0)), classIndex,
                                    ExpandableListView.getPackedPositionChild(0L) + 21);
                            byte first = (byte) 0;
                            byte second = (byte) (first + 3);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 3), name);
                            method = loaded.getMethod((String) name[0], int.class);
                            cache.put(-2026366502, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException, so
                        // the underlying cause is rethrown when there is one.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[i] = charValue;
                }
                table = mapped;
            }
            // The shift subtracted from every output char comes from another cached static int
            // method, which is applied to seed.
            int seedValue = RsaCipher.seed;
            int shift;
            try {
                Object[] args = {seedValue};
                HashMap cache = ReflectiveLoader.methodCache;
                Object method = cache.get(183707916);
                if (method == null) {
                    int classIndex = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 692;
                    Class loaded = (Class) ReflectiveLoader.loadClass((char) (-1 - ExpandableListView.getPackedPositionChild(0L)), classIndex,
                            TextUtils.getOffsetAfter("", 0) + 19);
                    byte first = (byte) 0;
                    byte second = (byte) first;
                    Object[] name = new Object[1];
                    decodeName(first, second, (byte) second, name);
                    method = loaded.getMethod((String) name[0], int.class);
                    cache.put(183707916, method);
                }
                shift = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (isReady) {
                // The output array and the cursor's length both take the encoded byte count, and
                // the position starts at 0.
                char[] chars = new char[cursor.length = bytes.length];
                cursor.position = 0;
                while (true) {
                    int position = cursor.position;
                    int end = cursor.length;
                    if (position < end) {
                        end--;
                        // Output is built back to front: end is length - 1, so position 0 reads
                        // the last byte. With 3 bytes, positions 0, 1 and 2 read bytes 2, 1 and 0.
                        chars[position] = (char) (table[bytes[end - position] + offset] - shift);
                        try {
                            // The loop re-reads cursor.position after this cached two-argument
                            // call on the cursor and stops only once it reaches cursor.length, so
                            // this call is what moves it forward.
                            Object[] args = {cursor, cursor};
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(-772263404);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                int classIndex = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 1060;
                                Class loaded = (Class) ReflectiveLoader.loadClass((char) (-16763357 - Color.rgb(0, 0, 0)), classIndex,
                                        18 - TextUtils.lastIndexOf("", '0'));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-772263404, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    out[0] = new String(chars);
                    return;
                }
            }
            if (RsaCipher.checkEnabled) {
                throw null;
            }
            throw null;
        } catch (Throwable thrown) {
            // rethrow lets the caught Throwable, checked or not, leave this method unchanged
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Builds a method name from the key bytes by running differences.
    public static void decodeName(short start, short first, short count, Object[] out) {
        // The output holds count * 3 + 1 bytes. When a key is present, byte 0 is first + 108 and
        // each later byte is the previous one minus the next key entry, starting at index start *
        // 2 + 4. For start 0 and count 1: r1 = r0 - key[4], r2 = r1 - key[5], r3 = r2 - key[6].
        int value = first + 108;
        int accumulator = start * 2 + 4;
        int last = count * 3;
        byte[] result = new byte[last + 1];
        byte[] key = RsaCipher.keyBytes;
        decoding: {
            int delta;
            int position;
            int keyIndex;
            if (key == null) {
                delta = value;
                position = 0;
                keyIndex = accumulator;
            } else {
                int index = 0;
                result[index] = (byte) value;
                position = index + 1;
                if (index == last) {
                    break decoding;
                }
                delta = key[accumulator];
                keyIndex = accumulator;
                accumulator = value;
            }
            while (true) {
                keyIndex++;
                int index = position;
                accumulator += -delta;
                result[index] = (byte) accumulator;
                position = index + 1;
                if (index == last) {
                    break;
                }
                delta = key[keyIndex];
            }
        }
        // The hibyte constructor with 0 turns each byte into the char with the same low 8 bits.
        out[0] = new String(result, 0);
    }

    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without being declared. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
