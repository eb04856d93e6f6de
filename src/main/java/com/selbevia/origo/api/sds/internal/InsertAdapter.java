/*
 * Room insertion adapter that binds OrigoSdsEntity rows and builds its own SQL text at runtime.
 * createQuery first maps every keyInts entry through a reflected int-to-int method and keeps the
 * mapped copy as round keys. It then reads the encoded ints two at a time, splits each into 16-bit
 * halves and runs a sixteen-round Feistel pass, writing four chars per block. bind fills a
 * statement from one entity, decodeName builds reflected method names from keyBytes, and the
 * static counters step on every call.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.decoder.state.BlockCipher;

import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class InsertAdapter extends EntityInsertionAdapter {
    public static byte[] keyBytes = null;
    public static int counterA;
    public static int counterB;
    public static int counterC;
    public static int counterD;
    /**
     * Source of the round keys. The rounds read indices 0 through 17 of the copied keys, so it
     * needs at least 18 entries.
     */
    public static final int[] keyInts;

    static {
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        counterC = 0;
        counterD = 1;
        keyInts = new int[]{};
    }

    // Builds a method name from keyBytes and stores it in result[0].
    public static void decodeName(short indexSeed, short lengthSeed, int valueSeed, Object[] result) {
        // lengthSeed must be zero or negative because the size is 1 - 4 * lengthSeed. For example,
        // lengthSeed -2 gives 9 bytes with lastIndex 8, while a positive seed gives a negative
        // array size.
        int keyIndex = indexSeed * 4 + 4;
        // Each key delta is subtracted here, so the bytes run 66 - valueSeed, then minus
        // key[keyIndex], and so on.
        int value = 66 - valueSeed;
        int scaledLength = lengthSeed * 4;
        byte[] bytes = new byte[1 - scaledLength];
        int lastIndex = 0 - scaledLength;
        byte[] key = InsertAdapter.keyBytes;
        decode: {
            int delta;
            int position;
            if (key == null) {
                delta = lastIndex;
                position = 0;
                value = keyIndex;
            } else {
                int current = 0;
                // The first byte is written before any key read. With lastIndex 0 the method stops
                // here without reading key.
                bytes[current] = (byte) value;
                position = current + 1;
                if (current == lastIndex) {
                    break decode;
                }
                delta = key[keyIndex];
            }
            while (true) {
                // keyIndex advances after each read, so the next delta comes from the following
                // slot.
                keyIndex++;
                int current = position;
                value += -delta;
                bytes[current] = (byte) value;
                position = current + 1;
                if (current == lastIndex) {
                    break;
                }
                delta = key[keyIndex];
            }
        }
        // The high-byte-0 constructor turns each byte into a char from 0 to 255.
        result[0] = new String(bytes, 0);
    }

    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    @Override
    public final String createQuery() {
        try {
            // On the first call counterC is 0, so startStep is 73 and counterD becomes 73.
            int startStep = InsertAdapter.counterC + 73;
            counterD = startStep % 128;
            int startParity = startStep % 2;
            int[] encoded = {};
            // getPackedPositionType(0L) is the group type 0, so the string is the first 83 chars
            // of the 84-char buffer.
            int outputLength = ExpandableListView.getPackedPositionType(0L) + 83;
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] decoded = new char[84];
            int[] keys = InsertAdapter.keyInts;
            int[] unwrappedKeys;
            // Each key is mapped through the method cached at -912037765 into unwrappedKeys. Only
            // the length of that copy is used later.
            if (keys != null) {
                int sourceCount = keys.length;
                unwrappedKeys = new int[sourceCount];
                int copyStep = counterB + 81;
                counterA = copyStep % 128;
                int copyParity = copyStep % 2;
                for (int k = 0; k < sourceCount; k++) {
                    int keyStep = counterB + 119;
                    counterA = keyStep % 128;
                    int keyParity = keyStep % 2;
                    int keyValue = keys[k];
                    int unwrapped;
                    try {
                        Object[] args = {keyValue};
                        HashMap cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(-912037765);
                        if (method == null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            int classOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1198;
                            Class owner = (Class) ReflectiveLoader.loadClass((char) (-1 - ImageFormat.getBitsPerPixel(0)), classOffset,
                                    TextUtils.getCapsMode("", 0, 0) + 20);
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroByte, (byte) zeroByte, name);
                            // Looked up with one primitive int parameter; the result is unboxed as
                            // an Integer.
                            method = owner.getMethod((String) name[0], int.class);
                            cache.put(-912037765, method);
                        }
                        unwrapped = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    unwrappedKeys[k] = unwrapped;
                }
            } else {
                unwrappedKeys = keys;
            }
            // keyCount comes from the first mapped copy, which has the same length as keyInts.
            int keyCount = unwrappedKeys.length;
            int[] roundKeys = new int[keyCount];
            // The same mapping runs a second time into rewrapped, and keys is pointed at that
            // copy. roundKeys therefore holds the mapped values, and keyInts itself is never
            // written.
            if (keys != null) {
                int swapStep = counterA + 7;
                counterB = swapStep % 128;
                int swapParity = swapStep % 2;
                int sourceLength = keys.length;
                int[] rewrapped = new int[sourceLength];
                for (int k = 0; k < sourceLength; k++) {
                    int keyValue = keys[k];
                    int unwrapped;
                    try {
                        Object[] args = {keyValue};
                        HashMap cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(-912037765);
                        if (method == null) {
                            int classOffset = Gravity.getAbsoluteGravity(0, 0) + 1199;
                            Class owner = (Class) ReflectiveLoader.loadClass((char) (-1 - ImageFormat.getBitsPerPixel(0)), classOffset,
                                    Color.red(0) + 20);
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroByte, (byte) zeroByte, name);
                            method = owner.getMethod((String) name[0], int.class);
                            cache.put(-912037765, method);
                        }
                        unwrapped = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    rewrapped[k] = unwrapped;
                }
                int doneStep = counterB + 53;
                counterA = doneStep % 128;
                int doneParity = doneStep % 2;
                keys = rewrapped;
            }
            // roundKeys is a private copy, so the reorder calls below never touch the shared
            // static array.
            System.arraycopy(keys, 0, roundKeys, 0, keyCount);
            cipher.index = 0;
            while (true) {
                int index = cipher.index;
                // There is no increment here; the loop runs while cipher.index is below 42, so the
                // reflected call at the end of each block must advance it.
                if (index < 42) {
                    int first = encoded[index];
                    // Each int is split into a high and a low char and then rejoined. (high << 16)
                    // + low restores the same 32 bits because the low char is unsigned.
                    char firstHigh = block[0] = (char) (first >> 16);
                    char firstLow = block[1] = (char) first;
                    index++;
                    int second = encoded[index];
                    char secondHigh = block[2] = (char) (second >> 16);
                    char secondLow = block[3] = (char) second;
                    cipher.left = (firstHigh << 16) + firstLow;
                    cipher.right = (secondHigh << 16) + secondLow;
                    // swapKeyOrder is called once before the rounds and once after the output is
                    // formed. Each block therefore starts from the same key order if the two calls
                    // undo each other.
                    BlockCipher.swapKeyOrder(roundKeys);
                    for (int round = 0; round < 16; round++) {
                        // Each round XORs the left half with roundKeys[round] in place and passes
                        // it through roundFunction. The reflected method then receives the cipher
                        // and the mixed value and returns the new right half.
                        int mixed = BlockCipher.roundFunction(cipher.left ^= roundKeys[round]);
                        int next;
                        try {
                            Object[] args = new Object[4];
                            args[3] = cipher;
                            args[2] = cipher;
                            args[1] = mixed;
                            args[0] = cipher;
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(-290645099);
                            if (method == null) {
                                int classOffset = 1271 - Drawable.resolveOpacity(0, 0);
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                method = ((Class) ReflectiveLoader.loadClass((char) ((convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 52673), classOffset,
                                        17 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                        .getMethod("", Object.class, int.class, Object.class, Object.class);
                                cache.put(-290645099, method);
                            }
                            next = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The halves swap: the old right becomes left and the reflected result
                        // becomes right.
                        cipher.left = cipher.right;
                        cipher.right = next;
                    }
                    int left = cipher.left;
                    int right = cipher.right;
                    // After the rounds the halves are crossed and whitened: right gets the old
                    // left XOR key 16, and left gets the old right XOR key 17.
                    int newRight = left ^ roundKeys[16];
                    cipher.right = newRight;
                    int newLeft = roundKeys[17] ^ right;
                    cipher.left = newLeft;
                    // The halves are split back into four chars with unsigned shifts, left half
                    // first.
                    block[0] = (char) (newLeft >>> 16);
                    block[1] = (char) newLeft;
                    block[2] = (char) (newRight >>> 16);
                    block[3] = (char) newRight;
                    BlockCipher.swapKeyOrder(roundKeys);
                    // The output position is twice cipher.index, so index 0 fills decoded[0] to
                    // [3] and index 2 fills decoded[4] to [7].
                    int outIndex = cipher.index * 2;
                    decoded[outIndex] = block[0];
                    decoded[outIndex + 1] = block[1];
                    decoded[outIndex + 2] = block[2];
                    decoded[outIndex + 3] = block[3];
                    try {
                        Object[] args = {cipher, cipher};
                        HashMap cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(-1411366379);
                        if (method == null) {
                            int classOffset = 848 - Drawable.resolveOpacity(0, 0);
                            Class owner = (Class) ReflectiveLoader.loadClass((char) (KeyEvent.normalizeMetaState(0) + 63478), classOffset,
                                    18 - ExpandableListView.getPackedPositionType(0L));
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            Object[] name = new Object[1];
                            // Only valueSeed differs from the other calls (1 instead of 0), so the
                            // first byte of this name is one lower.
                            decodeName(zero, zeroByte, (byte) (zeroByte + 1), name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            cache.put(-1411366379, method);
                        }
                        ((Method) method).invoke(null, args);
                        // The loop is re-entered only after the advance call returns; a failure
                        // goes to the catch instead.
                        continue;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                String result = new String(decoded, 0, outputLength).intern();
                int endStep = InsertAdapter.counterC + 85;
                counterD = endStep % 128;
                int endParity = endStep % 2;
                return result;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        // On the first call counterD is 1, so step is 16, counterC becomes 16 and bindStep is 123.
        // Because 123 is odd, the else branch binds id to 1, key to 2 and data to 3.
        int step = counterD + 15;
        int reduced = counterC = step % 128;
        int parity = step % 2;
        // item must be an OrigoSdsEntity, or the cast throws ClassCastException.
        OrigoSdsEntity entity = (OrigoSdsEntity) item;
        int bindStep = reduced + 107;
        counterD = bindStep % 128;
        int lastIndex;
        if (bindStep % 2 == 0) {
            statement.bindLong(0, entity.getId());
            statement.bindString(2, entity.getKey());
            lastIndex = 5;
        } else {
            statement.bindLong(1, entity.getId());
            statement.bindString(2, entity.getKey());
            lastIndex = 3;
        }
        // Data goes to the slot chosen by the branch above.
        statement.bindString(lastIndex, entity.getData());
        int endStep = counterD + 109;
        counterC = endStep % 128;
        if (endStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * The database goes to EntityInsertionAdapter, which acquires statements built from
     * createQuery's text.
     */
    public InsertAdapter(RoomDatabase database) {
        super(database);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
