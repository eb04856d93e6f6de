/*
 * Wraps a ReaderConnectionController to start and stop foreground scanning, and keeps a bitmask of
 * requested scan modes in SecurePrefs under a key string that decryptString produces at run time.
 * decryptString decodes characters two at a time, using grid lookups into an alphabet transformed
 * through reflectively loaded methods, and then removes an XOR mask; unpackString builds those
 * methods' names from keyBytes. The static counters stateA, stateB, step and lastIndex are shared
 * by every instance and advance modulo 128 on each call, and several branches test their parity.
 * The constructor loads the saved mask, startForeground ORs a mode into it, and setScanState
 * resets it or toggles bits with XOR, stopping the reader once it reaches zero.
 */
package com.selbevia.origo.api;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.common.annotation.Experimental;
import com.cipher.state.ContentRepository;
import com.selbevia.origo.api.sds.SecurePrefs;
import org.slf4j.LoggerFactory;
import loader.ReflectiveLoader;
import org.slf4j.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ForegroundScanner {
    public static final char[] alphabet = new char[]{};
    public static final char padChar = '\u88e8';

    public static int lastIndex = 0;
    /**
     * Filled by initKeys in the static initializer; unpackString reads its bytes and decryptString
     * derives a method-name seed from its length.
     */
    public static byte[] keyBytes = null;
    public static int step;
    public static int stateA;
    public final Logger log;
    public final ReaderConnectionController reader;
    /**
     * Bitmask of scan modes requested through startForeground; it is written back to SecurePrefs
     * after every change.
     */
    public int scanState;
    public static int stateB;

    /**
     * Writes a string of exactly length characters into result[0], so encrypted must hold at least
     * length characters. Characters in identical pairs and an odd trailing character are reduced
     * by key. Other pairs are mapped through the transformed alphabet. Every character then has
     * the XOR mask removed. Any failure, including one thrown inside a reflected method, leaves
     * through sneakyThrow unchecked.
     */
    public static void decryptString(int length, String encrypted, byte key, Object[] result) {
        try {
            char[] input = encrypted.toCharArray();
            lastIndex = (step + 83) % 128;

            ContentRepository data = new ContentRepository();
            char[] alpha = alphabet;

            // Map every alphabet character through the reflectively loaded char transform.
            if (alpha != null) {
                int len = alpha.length;
                char[] decodedAlpha = new char[len];
                int i = 0;
                while (i < len) {
                    char c = alpha[i];
                    try {
                        HashMap cache = ReflectiveLoader.cache;
                        // The Method is cached in ReflectiveLoader.cache under a fixed int key, so
                        // the class lookup and name unpacking run only on a cache miss. The lookup
                        // for padChar below uses the same key and so reuses this entry.
                        Method method = (Method) cache.get(-177089264);
                        if (method == null) {
                            Class<?> type = (Class<?>) ReflectiveLoader.invokeReflective((char) (40754 - TextUtils.lastIndexOf("", '0', 0, 0)), 1041 - Color.red(0), 20 - TextUtils.indexOf("", ""));
                            Object[] name = new Object[1];
                            unpackString((byte) 0, 0, (short) 0, name);
                            method = type.getMethod((String) name[0], Integer.TYPE);
                            cache.put(-177089264, method);
                        }
                        // Each alphabet character is passed as an int to the static
                        // one-int-parameter method, and the returned Character replaces it at the
                        // same index.
                        decodedAlpha[i] = ((Character) method.invoke((Object) null, (Integer.valueOf((int) c)))).charValue();
                        i++;
                    } catch (Throwable th) {
                        // Method.invoke wraps an exception raised by the target, so the cause is
                        // rethrown to surface the target's own exception rather than the wrapper.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                alpha = decodedAlpha;
            }
            int modulo;
            try {
                HashMap cache = ReflectiveLoader.cache;
                Method method2 = (Method) cache.get(-177089264);
                if (method2 == null) {
                    Class<?> type = (Class<?>) ReflectiveLoader.invokeReflective((char) (ExpandableListView.getPackedPositionChild(0L) + 40756), Color.blue(0) + 1041, (ViewConfiguration.getTapTimeout() >> 16) + 20);
                    Object[] name = new Object[1];
                    unpackString((byte) 0, 0, (short) 0, name);
                    method2 = type.getMethod((String) name[0], Integer.TYPE);
                    cache.put(-177089264, method2);
                }
                // modulo is the grid width: indices below are built as row * modulo + column into
                // the transformed alphabet.
                modulo = ((Character) method2.invoke((Object) null, (Integer.valueOf((int) padChar)))).charValue();
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }

            char[] decoded = new char[length];
            int pairLen = length;
            // An odd trailing character is only shifted by the key.
            if (length % 2 != 0) {
                int base = step;
                lastIndex = (base + 35) % 128;
                pairLen = length - 1;
                // For example, with key 5 an input code of 102 becomes 97 here, before the XOR
                // mask is applied in the last loop.
                decoded[pairLen] = (char) (input[pairLen] - key);
                lastIndex = (base + 53) % 128;
            }
            // pairLen is even at this point, so the loop reads input[position] and input[position
            // + 1] without passing pairLen.
            if (pairLen > 1) {
                data.position = 0;
                while (data.position < pairLen) {
                    data.firstChar = input[data.position];
                    data.secondChar = input[data.position + 1];
                    // Identical pairs skip the grid and are only shifted by key.
                    if (data.firstChar == data.secondChar) {
                        lastIndex = (step + 15) % 128;
                        decoded[data.position] = (char) (data.firstChar - key);
                        decoded[data.position + 1] = (char) (data.secondChar - key);
                    } else {
                        HashMap cache = ReflectiveLoader.cache;
                        int idx2;
                        try {
                            Method method3 = (Method) cache.get(-792174760);
                            if (method3 == null) {
                                Class<?> type = (Class<?>) ReflectiveLoader.invokeReflective((char) (TextUtils.getOffsetAfter("", 0) + 13859), 1061 - View.getDefaultSize(0, 0), Color.red(0) + 19);
                                // The method-name seed comes from the length of keyBytes, and the
                                // offset and count passed to unpackString are both that seed minus
                                // four.
                                byte nameSeed = (byte) keyBytes.length;
                                byte nameOffset = (byte) (nameSeed - 4);
                                Object[] name = new Object[1];
                                unpackString(nameSeed, nameOffset, nameOffset, name);
                                method3 = type.getMethod((String) name[0], Object.class, Object.class, Integer.TYPE, Object.class, Object.class, Integer.TYPE, Object.class, Object.class, Integer.TYPE, Object.class, Object.class, Integer.TYPE, Object.class);
                                cache.put(-792174760, method3);
                            }
                            // The returned index chooses which of the three cases below applies.
                            // The row and column fields of data that those cases read are not
                            // assigned in this method.
                            idx2 = ((Integer) method3.invoke((Object) null, (Object) data, (Object) data, Integer.valueOf(modulo), (Object) data, (Object) data, Integer.valueOf(modulo), (Object) data, (Object) data, Integer.valueOf(modulo), (Object) data, (Object) data, Integer.valueOf(modulo), (Object) data)).intValue();
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        int idx1;
                        if (idx2 == data.secondColumn) {
                            try {
                                Method method4 = (Method) cache.get(2024147276);
                                if (method4 == null) {
                                    Class<?> type = (Class<?>) ReflectiveLoader.invokeReflective((char) (View.MeasureSpec.getMode(0) + 9258), 1118 - TextUtils.indexOf("", '0', 0, 0), TextUtils.getOffsetAfter("", 0) + 20);
                                    Object[] name = new Object[1];
                                    unpackString((byte) 3, 0, (short) 0, name);
                                    method4 = type.getMethod((String) name[0], Object.class, Object.class, Integer.TYPE, Integer.TYPE, Object.class, Object.class, Integer.TYPE, Integer.TYPE, Object.class, Integer.TYPE, Object.class);
                                    cache.put(2024147276, method4);
                                }
                                // In this case idx1 comes from a second reflected method, and idx2
                                // is rebuilt from the second row and column.
                                idx1 = ((Integer) method4.invoke((Object) null, (Object) data, (Object) data, Integer.valueOf(modulo), Integer.valueOf(modulo), (Object) data, (Object) data, Integer.valueOf(modulo), Integer.valueOf(modulo), (Object) data, Integer.valueOf(modulo), (Object) data)).intValue();
                            } catch (Throwable th) {
                                Throwable cause = th.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw th;
                            }
                            // With modulo 5, row 2 and column 3 this gives index 2 * 5 + 3 = 13.
                            idx2 = (data.secondRow * modulo) + data.secondColumn;
                        } else if (data.firstRow == data.secondRow) {
                            // Same row: shift both columns back by one.
                            data.firstColumn = ((data.firstColumn + modulo) - 1) % modulo;
                            // Adding modulo before subtracting one keeps the operand non-negative,
                            // so column 0 wraps around: (0 + 5 - 1) % 5 = 4 when modulo is 5.
                            data.secondColumn = ((data.secondColumn + modulo) - 1) % modulo;
                            idx1 = (data.firstRow * modulo) + data.firstColumn;
                            idx2 = (data.secondRow * modulo) + data.secondColumn;
                        } else {
                            // Rectangle: swap the columns.
                            idx1 = (data.firstRow * modulo) + data.secondColumn;
                            // With modulo 5, first cell (1, 4) and second cell (3, 0), this gives
                            // idx1 = 5 + 0 = 5 and idx2 = 15 + 4 = 19.
                            idx2 = (data.secondRow * modulo) + data.firstColumn;
                        }
                        // Both indices must fall inside the transformed alphabet, or an
                        // ArrayIndexOutOfBoundsException passes out through sneakyThrow.
                        decoded[data.position] = alpha[idx1];
                        decoded[data.position + 1] = alpha[idx2];
                    }
                    data.position += 2;
                }
            }
            // Remove the XOR mask from every character.
            for (int i2 = 0; i2 < length; i2++) {
                step = (lastIndex + 117) % 128;
                // The mask is applied after the pair step and covers every character, including
                // the odd trailing one and the shifted identical pairs.
                decoded[i2] ^= 13722;
            }
            result[0] = new String(decoded);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword lets the compiler treat this
            // path as exiting the method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces a string of count * 3 + 1 characters. The first is 101 - seed, and each later one
     * is the previous value minus the next key byte. When count is 0 the loop stores one byte and
     * returns before any key byte is read.
     */
    public static void unpackString(byte seed, int offset, short count, Object[] result) {
        int i = 0;
        int length = (count * 3) + 1;
        byte[] array = new byte[length];
        int value = 101 - seed;
        // deltaIndex is incremented before each read, so the first key byte used has index 4 - 2 *
        // offset, which is index 4 for offset 0.
        int deltaIndex = 3 - (offset * 2);
        byte[] key = keyBytes;

        if (key == null) {
            value = length - deltaIndex;
        }

        while (true) {
            deltaIndex++;
            int i2 = i + 1;
            array[i] = (byte) value;
            if (i2 == length) {
                // The hibyte constructor sets each char's high byte to 0 and its low byte to the
                // byte's unsigned value, so every character lies in 0 to 255.
                result[0] = new String(array, 0);
                return;
            }
            value += -key[deltaIndex];
            i = i2;
        }
    }

    /**
     * Runs from the static initializer, before any decoding can run, so keyBytes is non-null by
     * the time unpackString reads it.
     */
    public static void initKeys() {
        keyBytes = new byte[]{};
    }

    static {
        // The counters start at lastIndex 0, step 1, stateB 0 and stateA 1; every later value is
        // derived from these modulo 128.
        initKeys();
        lastIndex = 0;
        step = 1;
        stateB = 0;
        stateA = 1;
    }

    /**
     * Names the logger after the simple class name and restores the scan mask from SecurePrefs,
     * defaulting to 0 when no value is stored under the decrypted key.
     */
    public ForegroundScanner(ReaderConnectionController controller) {
        this.log = LoggerFactory.getILoggerFactory().getLogger(ForegroundScanner.class.getSimpleName());
        this.reader = controller;
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16, "", (byte) (116 - (byte) KeyEvent.getModifierMetaStateMask()), objArr);
        scanState = SecurePrefs.getInt(((String) objArr[0]).intern(), 0);
    }

    /**
     * Logs one of two decrypted debug messages, chosen by the parity of the updated stateA, and in
     * both branches returns the reader's isScanning result.
     */
    public final boolean checkScanning() {
        stateA = (stateB + 105) % 128;

        ReaderConnectionController readerConnectionController = this.reader;
        Logger logger = this.log;
        if (stateA % 2 == 0) {
            Object[] objArr = new Object[1];
            decryptString(102 * KeyEvent.getDeadChar(1, 0), "", (byte) (57 % (ViewConfiguration.getMaximumDrawingCacheSize() / 112)), objArr);
            logger.debug(((String) objArr[0]).intern());
            return readerConnectionController.isScanning();
        }

        Object[] objArr2 = new Object[1];
        decryptString(10 - KeyEvent.getDeadChar(0, 0), "", (byte) (122 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), objArr2);
        logger.debug(((String) objArr2[0]).intern());
        return readerConnectionController.isScanning();
    }

    @Experimental
    public final void startForeground(int i, Notification notification) {
        // Mode 1 starts foreground scanning unconditionally, while any other mode starts it only
        // when checkScanning reports no scan in progress. The mode is then ORed into the mask and
        // saved, so a mask of 2 with mode 1 becomes 3.
        stateA = (stateB + 123) % 128;

        if (i != 1) {
            stateB = (stateA + 57) % 128;
            if (stateB % 2 != 0) {
                checkScanning();
                throw null;
            }
            if (!checkScanning()) this.reader.startForegroundScanning(notification);
        } else this.reader.startForegroundScanning(notification);

        scanState |= i;
        Object[] objArr = new Object[1];
        decryptString(ExpandableListView.getPackedPositionType(0L) + 16, "", (byte) (117 - KeyEvent.keyCodeFromString("")), objArr);
        // Saving after the OR lets the next constructor restore the combined mask.
        SecurePrefs.putInt(((String) objArr[0]).intern(), scanState);
    }

    public final void stopAll() {
        stateA = (stateB + 117) % 128;

        Object[] objArr = new Object[1];
        // The decrypted text is only written to the debug log before the reset.
        decryptString(Drawable.resolveOpacity(0, 0) + 12, "", (byte) (Color.argb(0, 0, 0, 0) + 54), objArr);
        this.log.debug(((String) objArr[0]).intern());

        // Passing 1 asks setScanState to reset the whole mask and stop the reader.
        setScanState(1);
        stateB = (stateA + 109) % 128;

        if (stateB % 2 != 0) throw null;
    }

    @Experimental
    public final void setScanState(int i) {
        // With i equal to 1 the mask resets to 0, unless the status check returns first. Any other
        // i toggles bits with XOR: mask 3 with i 2 gives 1 and leaves the reader running, while
        // mask 2 with i 2 gives 0 and stops it. The result is saved in both cases.
        int base = stateB;
        int counter = base + 41;
        stateA = counter % 128;

        boolean status;
        if (counter % 2 == 0) {
            // The value status compares against, 3 or 2, depends on the parity of counter, which
            // is derived from the shared stateB.
            status = scanState == 3;
        } else status = scanState == 2;

        if (status && i == 1) {
            return;
        }

        int newState;
        if (i == 1) {
            newState = 0;
        } else {
            newState = i ^ scanState;
            stateA = (base + 79) % 128;
        }

        // The reader is stopped only when no mode bits remain.
        if (newState == 0) {
            int next = stateA + 41;
            stateB = next % 128;

            if (next % 2 != 0) {
                reader.stopScanning();
                int crash = 81 / 0;
            } else {
                reader.stopScanning();
            }
        }

        // The new mask is stored both in memory and in SecurePrefs, under the same decrypted key
        // the constructor reads.
        scanState = newState;
        Object[] objArr = new Object[1];
        decryptString(MotionEvent.axisFromString("") + 17, "", (byte) (117 - View.MeasureSpec.makeMeasureSpec(0, 0)), objArr);
        SecurePrefs.putInt(((String) objArr[0]).intern(), scanState);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is rethrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
