/*
 * Supplies the SQL text for a shared Room statement by rebuilding it at runtime from a char array
 * instead of holding it as a literal. createQuery walks the array two chars at a time and runs
 * each pair through sixteen rounds. The mixing step of each round is handed to a static
 * int-argument method found by reflection, and decodeName produces that method's name from
 * keyBytes. Reflected methods are kept in ReflectiveLoader.methodCache, so a lookup happens only
 * when the cache lacks the key. Static counters are advanced on every call and are shared by all
 * instances.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.decoder.state.DecodeState;

import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ClearStatement extends SharedSQLiteStatement {
    /**
     * Byte deltas read by decodeName; the static block replaces the initial null through
     * initKeyBytes before any other member can run.
     */
    public static byte[] keyBytes = null;
    /**
     * Four step counters. Each update stores a non-negative sum modulo 128, so each counter stays
     * within 0 to 127.
     */
    public static int counterA;
    public static int counterB;
    public static int counterC;
    public static int counterD;
    /**
     * Constant chars fed into the round mixing in createQuery. maskF and maskD are XORed with a
     * 64-bit constant and cut to their low 16 bits, while maskG and maskE are passed to the
     * reflected method unchanged.
     */
    public static final char maskF;
    public static final char maskE;
    public static final char maskD;
    public static final char maskG;

    static {
        // Runs first so keyBytes is non-null before decodeName can read it.
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        counterC = 0;
        counterD = 1;
        maskF = '\ua85b';
        maskE = '\ud1bc';
        maskD = '\ubb6f';
        maskG = '\u4c0f';
    }

    // Builds a method name from keyBytes and stores it in result[0].
    public static void decodeName(byte lengthSeed, int valueSeed, short indexSeed, Object[] result) {
        // lastIndex is the final slot, so lengthSeed 1 gives lastIndex 3 and a 4-byte result.
        // keyIndex starts at 4 for indexSeed 0 and moves 4 back per unit of indexSeed.
        int lastIndex = lengthSeed * 3;
        int keyIndex = 4 - indexSeed * 4;
        // The first byte is 115 minus three times valueSeed. Each later byte adds the next key
        // delta to the previous value and wraps through the byte cast.
        int value = 115 - valueSeed * 3;
        byte[] bytes = new byte[lastIndex + 1];
        byte[] key = ClearStatement.keyBytes;
        int position;
        if (key == null) {
            value = lastIndex + keyIndex;
            keyIndex++;
            position = 0;
        } else {
            position = 0;
        }
        // A byte is written before the end test, so lastIndex + 1 bytes are produced and key is
        // read lastIndex times.
        while (true) {
            bytes[position] = (byte) value;
            if (position == lastIndex) {
                // The two-argument String constructor takes each byte as the low 8 bits of a char
                // with a zero high byte, so every char lies in 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            value += key[keyIndex];
            keyIndex++;
        }
    }

    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    @Override
    public final String createQuery() {
        try {
            // With counterD at its initial 1 this is 60, which leaves counterC at 60. The counters
            // feed only other counters and parities, never the returned text.
            int stateStep = ClearStatement.counterD + 59;
            counterC = stateStep % 128;
            int stateParity = stateStep % 2;
            SystemClock.uptimeMillis();
            // Color.argb(0, 0, 0, 0) is 0, so only the first 41 decoded chars become the string.
            int length = Color.argb(0, 0, 0, 0) + 41;
            int firstStep = counterA + 113;
            counterB = firstStep % 128;
            int firstParity = firstStep % 2;
            // Chars are consumed in pairs, so the length must be even for the index + 1 read to
            // stay inside the array.
            char[] encoded = ""
                    .toCharArray();
            int secondStep = counterB + 39;
            counterA = secondStep % 128;
            int secondParity = secondStep % 2;
            // state.index is the read position, and the reflected advance method receives the
            // state after each pair.
            DecodeState state = new DecodeState();
            char[] decoded = new char[encoded.length];
            state.index = 0;
            char[] pair = new char[2];
            while (true) {
                int index = state.index;
                if (index < encoded.length) {
                    int pairStep = counterB + 67;
                    int pairCounter = counterA = pairStep % 128;
                    int pairParity = pairStep % 2;
                    pair[0] = encoded[index];
                    index++;
                    pair[1] = encoded[index];
                    int readStep = pairCounter + 53;
                    counterB = readStep % 128;
                    int readParity = readStep % 2;
                    // Each pair starts its rounds with sum 58224, which drops by 40503 per round
                    // and wraps freely as an int.
                    int sum = 58224;
                    int round = 0;
                    // 16 decryption rounds over the two-char block
                    while (round < 16) {
                        int roundStep = counterA + 97;
                        counterB = roundStep % 128;
                        int roundParity = roundStep % 2;
                        char right = pair[1];
                        char left = pair[0];
                        // Because + binds tighter than ^, this is (left + sum) XOR ((left << 4) +
                        // masked constant).
                        int leftMix = left + sum ^ (left << 4) + (char) (int) (maskF ^ 0x3f0ee20401723a63L);
                        // Unsigned shift of a char value, so the result is never negative.
                        int leftShift = left >>> 5;
                        char roundKey = ClearStatement.maskG;
                        // Declared outside the try so that the second half-round below can reuse
                        // the map fetched here.
                        HashMap cache;
                        char newRight;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) roundKey;
                            args[2] = leftShift;
                            args[1] = leftMix;
                            args[0] = (int) right;
                            cache = ReflectiveLoader.methodCache;
                            // Both half-rounds share cache key -1924546331, so whichever lookup
                            // runs first fills the entry for the other.
                            Object method = cache.get(-1924546331);
                            if (method == null) {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                // The sign (-1, 0 or 1) of a platform value is added into each
                                // loadClass argument.
                                int classOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                        + 830;
                                char classKey = (char) (ExpandableListView.getPackedPositionGroup(0L) + 55886);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class owner = (Class) ReflectiveLoader.loadClass(classKey, classOffset,
                                        (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 19);
                                byte zero = (byte) 0;
                                byte zeroByte = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroByte, (byte) zeroByte, name);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                // getMethod needs an exact public match with four primitive int
                                // parameters.
                                method = owner.getMethod(methodName, parameterTypes);
                                cache.put(-1924546331, method);
                            }
                            // Invoked with a null receiver, so the target must be static. Its
                            // boxed Character result becomes the new right half.
                            newRight = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Reflection wraps a thrown exception in InvocationTargetException, so
                            // rethrowing the cause surfaces the target's own exception. Any other
                            // Throwable that has a cause is also replaced by that cause.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The new right half is stored before the left half is mixed, so the
                        // second step uses it.
                        pair[1] = newRight;
                        char leftValue = pair[0];
                        int rightMix = newRight + sum ^ (newRight << 4) + (char) (int) (maskD ^ 0x3f0ee20401723a63L);
                        int rightShift = newRight >>> 5;
                        char secondKey = ClearStatement.maskE;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) secondKey;
                            args[2] = rightShift;
                            args[1] = rightMix;
                            args[0] = (int) leftValue;
                            Object method = cache.get(-1924546331);
                            if (method == null) {
                                int classOffset = 828 - TextUtils.lastIndexOf("", '0', 0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class owner = (Class) ReflectiveLoader.loadClass((char) ((scrollFriction > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1) + 55885), classOffset,
                                        (byte) KeyEvent.getModifierMetaStateMask() + 20);
                                byte zero = (byte) 0;
                                byte zeroByte = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroByte, (byte) zeroByte, name);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = owner.getMethod(methodName, parameterTypes);
                                cache.put(-1924546331, method);
                            }
                            newLeft = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        pair[0] = newLeft;
                        // sum changes only after both halves have been updated, so both steps of a
                        // round see the same sum.
                        sum -= 40503;
                        round++;
                        int endStep = counterB + 85;
                        counterA = endStep % 128;
                        int endParity = endStep % 2;
                    }
                    // The pair is stored at the position it was read from, before the advance call
                    // moves state.index.
                    int stored = state.index;
                    decoded[stored] = pair[0];
                    decoded[stored + 1] = pair[1];
                    try {
                        // Nothing else in the loop changes state.index, so this call must move it
                        // forward or the same pair is processed again.
                        Object[] args = {state, state};
                        HashMap cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(339271358);
                        if (method == null) {
                            int classOffset = ExpandableListView.getPackedPositionChild(0L) + 18;
                            char classKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 44323);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = ((Class) ReflectiveLoader.loadClass(classKey, classOffset, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 16))
                                    .getMethod("", Object.class, Object.class);
                            cache.put(339271358, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int nextStep = counterA + 91;
                    counterB = nextStep % 128;
                    int nextParity = nextStep % 2;
                    continue;
                }
                // intern() returns the pooled instance, so equal query texts share one String.
                String result = new String(decoded, 0, length).intern();
                int resultStep = counterC + 45;
                ClearStatement.counterD = resultStep % 128;
                int resultParity = resultStep % 2;
                return result;
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable escape a method that declares none, without
            // wrapping it.
            throw rethrow(undeclared);
        }
    }

    /**
     * The database goes to SharedSQLiteStatement, which uses createQuery's text when it compiles a
     * statement.
     */
    public ClearStatement(RoomDatabase database) {
        super(database);
    }

    /**
     * The cast to T is erased, so the Throwable is thrown as it is. The declared RuntimeException
     * return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
