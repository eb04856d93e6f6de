/*
 * Listens for system broadcasts and forwards a matching one to a ScreenOffListener. register
 * builds an IntentFilter with two decoded action names and registers the receiver on the stored
 * context; onReceive decodes the expected action again and calls the listener when the incoming
 * action equals it. Action names come from decodeStrings, which maps a static character table
 * through reflectively loaded methods, then optionally chains, rotates, reverses and shifts the
 * characters. buildString produces those reflective method names from keyBytes. The static index
 * fields are counters that several methods step modulo 128, and some branches depend on their
 * parity.
 */
package com.selbevia.origo.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.util.IndexCursor;

import java.lang.reflect.Method;
import java.util.HashMap;

import loader.ReflectiveLoader;

/**
 * Each instance wraps one listener and context, while all decoding state lives in static fields
 * shared by all instances.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {
    /**
     * Byte source for buildString, which adds key[start+5], key[start+6] and so on to a running
     * value; assigned by initKeys during class initialization.
     */
    public static byte[] keyBytes = null;
    /**
     * Passed as the base when buildString builds the name of the two-argument combining method, so
     * changing it changes which method is looked up.
     */
    public static int keyLength;
    /**
     * indexF, indexG, indexD and indexE are updated modulo 128 at many steps; their parity picks
     * branches, so the order of calls affects which path runs.
     */
    public static int indexF;
    public static int indexG;
    public static int indexD;
    public static int indexE;
    /**
     * Source characters for decodeStrings; each call maps the whole table into a new array before
     * slicing out a substring, leaving charTable itself unmodified.
     */
    public static final char[] charTable;
    public final ScreenOffListener listener;
    public final Context context;

    public ScreenOffReceiver(ScreenOffListener screenOffListener, Context context) {
        this.listener = screenOffListener;
        this.context = context;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Each decoded action gets its own one-element output array, and the resulting string is
        // interned before being added to the filter.
        Object[] result = new Object[1];
        decodeStrings("", new int[]{}, false, result);
        intentFilter.addAction(((String) result[0]).intern());
        Object[] secondResult = new Object[1];
        decodeStrings("", new int[]{}, false, secondResult);
        intentFilter.addAction(((String) secondResult[0]).intern());
        int step = indexE + 103;
        indexD = step % 128;
        int parity = step % 2;
        return intentFilter;
    }

    // Decodes an obfuscated string from the character table into out[0].
    public static void decodeStrings(String str, int[] params, boolean reverse, Object[] out) {
        // Any Throwable, including checked exceptions from getBytes or reflective calls, leaves
        // through sneakyThrow unchanged.
        try {
            int step = indexG + 31;
            int counter = indexF = step % 128;
            int parity = step % 2;
            int nextStep = counter + 9;
            indexG = nextStep % 128;
            int nextParity = nextStep % 2;
            // Per-position flags: a byte equal to 1 at index i picks the first combining method
            // for character i, and any other value picks the second. bytes must cover at least
            // length positions.
            byte[] bytes = str.getBytes("");
            IndexCursor cursor = new IndexCursor();
            // params holds offset, length, shift and rotation in that order; offset plus length
            // must fit inside the table.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                int count = 0;
                while (count < tableLength) {
                    // The parity of indexF+49 only chooses between two paths that look up the same
                    // cached int-to-Character method.
                    int loopStep = indexF + 49;
                    indexG = loopStep % 128;
                    if (loopStep % 2 == 0) {
                        char original = table[count];
                        char mapped;
                        try {
                            Object[] args = {(int) original};
                            HashMap cache = ReflectiveLoader.methodCache;
                            // Reflective methods are cached in ReflectiveLoader.methodCache under
                            // a fixed integer key, so loadClass and getMethod run only on the
                            // first miss and later calls reuse the Method.
                            Object method = cache.get(-11983955);
                            if (method == null) {
                                int position = (byte) KeyEvent.getModifierMetaStateMask() + 85;
                                Class owner = (Class) ReflectiveLoader.loadClass(
                                        (char) (TextUtils.getTrimmedLength("") + 35829), position,
                                        Color.rgb(0, 0, 0) + 16777235);
                                byte minusOne = (byte) -1;
                                byte zero = (byte) (minusOne + 1);
                                Object[] name = new Object[1];
                                // With count 0, buildString returns a one-character name without
                                // reading keyBytes.
                                buildString(zero, minusOne, (byte) (zero + 5), name);
                                method = owner.getMethod((String) name[0], int.class);
                                cache.put(-11983955, method);
                            }
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException, so rethrowing the cause surfaces the
                            // target's own exception; otherwise the throwable itself is rethrown.
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        decodedTable[count] = mapped;
                        count /= 0;
                    } else {
                        char original = table[count];
                        char mapped;
                        try {
                            Object[] args = {(int) original};
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(-11983955);
                            if (method == null) {
                                int position = TextUtils.indexOf("", '0') + 85;
                                Class owner = (Class) ReflectiveLoader.loadClass((char) (35829
                                        - (ViewConfiguration.getLongPressTimeout() >> 16)), position,
                                        19 - (ViewConfiguration.getTouchSlop() >> 8));
                                byte minusOne = (byte) -1;
                                byte zero = (byte) (minusOne + 1);
                                Object[] name = new Object[1];
                                buildString(zero, minusOne, (byte) (zero + 5), name);
                                method = owner.getMethod((String) name[0], int.class);
                                cache.put(-11983955, method);
                            }
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        decodedTable[count] = mapped;
                        count++;
                    }
                }
                table = decodedTable;
            }
            char[] chars = new char[length];
            // Takes length characters starting at offset: for example, offset 10 and length 4 copy
            // table[10] through table[13].
            System.arraycopy(table, offset, chars, 0, length);
            if (bytes != null) {
                char[] decoded = new char[length];
                cursor.index = 0;
                int bytesStep = indexG + 125;
                indexF = bytesStep % 128;
                int bytesParity = bytesStep % 2;
                // previous starts as char 0 and then holds the last decoded character, so each
                // output depends on the one before it and positions must be decoded in order.
                char previous = '\0';
                while (true) {
                    int current = cursor.index;
                    if (current < length) {
                        if (bytes[current] == 1) {
                            int flagStep = indexG + 59;
                            indexF = flagStep % 128;
                            int flagParity = flagStep % 2;
                            int nameLength = keyLength;
                            if (flagParity != 0) {
                                char source = chars[current];
                                char combined;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) source;
                                    HashMap cache = ReflectiveLoader.methodCache;
                                    Object method = cache.get(-1075137416);
                                    if (method == null) {
                                        int position = 829 - Gravity.getAbsoluteGravity(0, 0);
                                        Class owner = (Class) ReflectiveLoader.loadClass(
                                                (char) (TextUtils.indexOf("", '0') + 55887), position,
                                                19 - View.resolveSize(0, 0));
                                        byte minusOne = (byte) -1;
                                        Object[] name = new Object[1];
                                        // keyLength is used as the base, so this name differs from
                                        // the one built for the int-to-Character lookup.
                                        buildString((byte) (minusOne + 1), minusOne, (byte) nameLength, name);
                                        String methodName = (String) name[0];
                                        Class[] parameterTypes = new Class[2];
                                        parameterTypes[1] = parameterTypes[0] = int.class;
                                        method = owner.getMethod(methodName, parameterTypes);
                                        cache.put(-1075137416, method);
                                    }
                                    combined = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                decoded[current] = combined;
                                throw null;
                            }
                            char source = chars[current];
                            char combined;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) source;
                                HashMap cache = ReflectiveLoader.methodCache;
                                Object method = cache.get(-1075137416);
                                if (method == null) {
                                    int position = 829 - View.combineMeasuredStates(0, 0);
                                    Class owner = (Class) ReflectiveLoader.loadClass(
                                            (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 55886),
                                            position, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 19);
                                    byte minusOne = (byte) -1;
                                    Object[] name = new Object[1];
                                    buildString((byte) (minusOne + 1), minusOne, (byte) nameLength, name);
                                    String methodName = (String) name[0];
                                    Class[] parameterTypes = new Class[2];
                                    parameterTypes[1] = parameterTypes[0] = int.class;
                                    method = owner.getMethod(methodName, parameterTypes);
                                    cache.put(-1075137416, method);
                                }
                                combined = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decoded[current] = combined;
                        } else {
                            char source = chars[current];
                            char combined;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) source;
                                HashMap cache = ReflectiveLoader.methodCache;
                                Object method = cache.get(-807475251);
                                if (method == null) {
                                    int position = 1353 - (ViewConfiguration.getTapTimeout() >> 16);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class owner = (Class) ReflectiveLoader.loadClass((char) (1
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)), position,
                                            16 - TextUtils.lastIndexOf("", '0'));
                                    Class[] parameterTypes = new Class[2];
                                    parameterTypes[1] = parameterTypes[0] = int.class;
                                    method = owner.getMethod("", parameterTypes);
                                    cache.put(-807475251, method);
                                }
                                combined = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decoded[current] = combined;
                        }
                        // Feeds the character just written back in as previous for the next
                        // position.
                        previous = decoded[cursor.index];
                        // Advances the cursor reflectively.
                        try {
                            // The same cursor is passed as both arguments. The loop relies on this
                            // call to move cursor.index forward, since nothing else in the loop
                            // changes it.
                            Object[] args = {cursor, cursor};
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(1107899802);
                            if (method == null) {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                int position = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                        + 320;
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class owner = (Class) ReflectiveLoader.loadClass((char) (1
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)), position,
                                        27 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                byte minusOne = (byte) -1;
                                byte zero = (byte) (minusOne + 1);
                                Object[] name = new Object[1];
                                buildString(zero, minusOne, (byte) zero, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(1107899802, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Restarts the loop at the updated index; the loop exits only once
                            // cursor.index reaches length.
                            continue;
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                    }
                    // The chained output replaces the copied slice for the rotation, reversal and
                    // shift steps below.
                    chars = decoded;
                    break;
                }
            }
            int index;
            // Left rotation by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". rotation must not exceed length, or split goes negative and arraycopy
            // throws.
            if (rotation > 0) {
                int rotationStep = indexF + 95;
                indexG = rotationStep % 128;
                int rotationParity = rotationStep % 2;
                char[] copy = new char[length];
                index = 0;
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            } else {
                index = 0;
            }
            // Reverses the order: with length 3, reversed[0] takes chars[2] and reversed[2] takes
            // chars[0].
            if (reverse) {
                char[] reversed = new char[length];
                while (true) {
                    cursor.index = index;
                    index = cursor.index;
                    if (index >= length) {
                        break;
                    }
                    reversed[index] = chars[length - index - 1];
                    index++;
                }
                chars = reversed;
            }
            // Subtracts shift from every character using char arithmetic, which wraps modulo
            // 65536: value 100 with shift 3 becomes 97, and value 1 with shift 3 becomes 65534.
            if (shift > 0) {
                int position = 0;
                while (true) {
                    cursor.index = position;
                    position = cursor.index;
                    if (position >= length) {
                        break;
                    }
                    chars[position] -= params[2];
                    position++;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchecked rather than wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a string from the key bytes into out[0].
    public static void buildString(int count, short start, short base, Object[] out) {
        // Starts from 110 - base and emits count*4+1 bytes. For example, count 1, start -1 and
        // base 10 give a first byte of 100, and then key[4] through key[7] are added one at a time
        // before each later byte.
        int value = 110 - base;
        int position = start + 4;
        int last = count * 4;
        byte[] result = new byte[last + 1];
        byte[] key = keyBytes;
        int index = -1;
        // With a null key, the starting value is offset by position; only count 0 can finish,
        // since that case returns before key is read.
        if (key == null) {
            value = position + value;
        }
        while (true) {
            position++;
            index++;
            // The cast keeps the low 8 bits, so a running sum above 127 or below -128 wraps.
            result[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int hibyte) constructor forms each char from the unsigned
                // byte with high byte 0, so no charset is involved.
                out[0] = new String(result, 0);
                return;
            }
            value += key[position];
        }
    }

    /**
     * Called from the static initializer; it sets the keyBytes and keyLength values that
     * buildString reads, leaving keyLength at 8.
     */
    public static void initKeys() {
        keyBytes = new byte[]{};
        keyLength = 8;
    }

    @SuppressLint({"UnspecifiedRegisterReceiverFlag"})
    public final void register() {
        indexD = (indexE + 7) % 128;
        // From API 33 the flags overload is used with value 2, which is Context.RECEIVER_EXPORTED;
        // older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this, createFilter(), 2);
            indexD = (indexE + 5) % 128;
        } else {
            this.context.registerReceiver(this, createFilter());
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The expected action is decoded again on every broadcast rather than stored, and the
        // listener is called only when the intent's action equals it.
        indexD = (indexE + 33) % 128;
        Object[] result = new Object[1];
        decodeStrings("", new int[]{}, false, result);
        if (intent.getAction().equals(((String) result[0]).intern())) {
            int step = indexD + 119;
            indexE = step % 128;
            int parity = step % 2;
            this.listener.onScreenOff();
            if (parity == 0) {
                throw null;
            }
            int nextStep = indexD + 77;
            indexE = nextStep % 128;
            int nextParity = nextStep % 2;
        }
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions pass through without being
     * declared, and the cast does not change the thrown object.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called from onReceive; with registerReceiver and no handler, this runs on the main thread.
     */
    public interface ScreenOffListener {
        void onScreenOff();
    }

    static {
        // keyLength is cleared, then initKeys sets the key fields. The counters start at fixed
        // values, and charTable is assigned last, before any decodeStrings call can read it.
        keyLength = 0;
        initKeys();
        indexF = 0;
        indexG = 1;
        indexD = 0;
        indexE = 1;
        charTable = new char[]{};
    }
}
