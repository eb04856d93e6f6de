/*
 * Builds an UNLOCK statistics event whose payload is thirteen key/value entries, and reports a
 * one-entry counter map for it. Each entry key is produced at runtime by decodeString or
 * decodeInts, which write their result into slot 0 of a one-element Object array, and the key is
 * then interned. The values come from the event type, the given list, the endpoint info, the
 * authentication info's last OID, or fixed defaults. Methods fetched by reflection are stored in
 * ReflectiveLoader.cache under fixed int ids, so later calls reuse them. The static counters are
 * shared by all methods and each update stores its value modulo 128.
 */
package app.unlock.stats;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.Oid;
import com.codec.state.BlockCipher;
import com.codec.state.LongCursor;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.ble.UnlockEventType;
import flow.SequenceState;
import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Statistics event for an unlock; the superclass receives the event type and the prebuilt entry
 * array in its constructor.
 */
public final class UnlockStatsEvent extends com.selbevia.origo.statistics.a_2 {

    /**
     * Byte table read by buildKey, one byte per output character starting at index 3*offset+4;
     * decodeInts derives buildKey's arguments from its first element. It is assigned by initKeys
     * from the static initializer.
     */
    public static byte[] keyBytes = null;
    /**
     * decodeStep and decodeState are advanced in turn by decodeString and decodeInts, each new
     * value reduced modulo 128 so it stays within 0..127 when non-negative.
     */
    public static int decodeStep = 0;
    public static int decodeState = 1;
    /**
     * Counter pair advanced only by a(), in the same modulo-128 manner.
     */
    public static int countStep = 0;
    public static int countState = 1;
    /**
     * Combined with a second constant in decodeString into one 64-bit mask XORed onto each helper
     * result; only the low 16 bits of the result reach the output.
     */
    public static final long XOR_SEED = -7270030994899564729L;
    /**
     * Round-key table for decodeInts; each entry is passed through a reflected int-to-int method
     * before use, and the cipher loop reads indices 0 through 17 of the copied keys.
     */
    public static final int[] blockKeys = new int[]{};

    // Builds a string whose characters are a running sum over the key bytes.
    public static void buildKey(int i, short offset, short iter, Object[] objArr) {
        // The output holds 2*i+1 bytes; the first is 66-iter and each later one adds the next key
        // byte. Example: i=1, offset=0, iter=0 gives three bytes: 66, 66+key[4], 66+key[4]+key[5].
        int i3 = (offset * 3) + 4;
        int last = i * 2;
        int i4 = 66 - iter;
        byte[] bArr = new byte[last + 1];
        int i2 = -1;
        byte[] key = keyBytes;
        if (key == null) {
            i3++;
            i2 = -1;
            i4 = last + i4;
        }
        while (true) {
            i2++;
            // The byte cast keeps only the low 8 bits, so the running sum wraps modulo 256.
            bArr[i2] = (byte) i4;
            if (i2 == last) {
                // This String constructor sets each char to (0 << 8) | (b & 0xff), so every byte
                // maps to a char in 0..255.
                objArr[0] = new String(bArr, 0);
                return;
            }
            byte b = key[i3];
            i3++;
            i4 = b + i4;
        }
    }

    public static void initKeys() {
        keyBytes = new byte[]{};
    }

    /**
     * buildEntries is static because it must finish before the superclass constructor runs.
     */
    public UnlockStatsEvent(UnlockEventType unlockEventType, ArrayList arrayList, OrigoEndpointInfo origoEndpointInfo, AuthenticationInfo authenticationInfo) {
        super(StatisticsEvent.EventType.UNLOCK, buildEntries(unlockEventType, arrayList, origoEndpointInfo, authenticationInfo));
    }

    private static Map.Entry[] buildEntries(UnlockEventType unlockEventType, ArrayList arrayList, OrigoEndpointInfo origoEndpointInfo, AuthenticationInfo authenticationInfo) {
        // Thirteen slots, indices 0 to 12, each filled exactly once in the order below.
        Map.Entry[] mapEntryArr = new Map.Entry[13];
        Object[] objArr = new Object[1];
        // The second argument becomes the decode seed; View.MeasureSpec.getMode(0) is 0, so the
        // value passed here is 13177.
        decodeString("", View.MeasureSpec.getMode(0) + 13177, objArr);
        // Slot 0 carries the event type's enum constant name.
        mapEntryArr[0] = new AbstractMap.SimpleEntry(((String) objArr[0]).intern(), unlockEventType.name());
        int[] iArr = new int[]{-2023424671, -275886035};
        Object[] objArr2 = new Object[1];
        // For decodeInts the second argument is the number of decoded chars kept, which must not
        // exceed twice the input array length.
        decodeInts(iArr, Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 5, objArr2);
        mapEntryArr[1] = new AbstractMap.SimpleEntry(((String) objArr2[0]).intern(), Integer.valueOf(0));
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] objArr3 = new Object[1];
        // The ternary is the sign of the thread time; slot 2 gets an empty string.
        decodeString("", (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 63396, objArr3);
        mapEntryArr[2] = new AbstractMap.SimpleEntry(((String) objArr3[0]).intern(), "");
        Object[] objArr4 = new Object[1];
        decodeString("", TextUtils.getCapsMode("", 0, 0) + 44483, objArr4);
        mapEntryArr[3] = new AbstractMap.SimpleEntry(((String) objArr4[0]).intern(), Integer.valueOf(0));
        Object[] objArr5 = new Object[1];
        decodeString("", 22854 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), objArr5);
        // Slot 4 holds the caller's list object itself; nothing here copies it.
        mapEntryArr[4] = new AbstractMap.SimpleEntry(((String) objArr5[0]).intern(), arrayList);
        float complexValue = TypedValue.complexToFloat(0);
        Object[] objArr6 = new Object[1];
        decodeString("", 57301 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1), objArr6);
        String endpointKey = ((String) objArr6[0]).intern();
        // A null origoEndpointInfo throws NullPointerException here, before the entry array is
        // complete.
        mapEntryArr[5] = new AbstractMap.SimpleEntry(endpointKey, origoEndpointInfo.a());
        Object[] objArr7 = new Object[1];
        decodeString("", Long.signum(SystemClock.uptimeMillis()) + 19120, objArr7);
        // Slots 6, 7 and 8 each hold a Long zero.
        mapEntryArr[6] = new AbstractMap.SimpleEntry(((String) objArr7[0]).intern(), Long.valueOf(0));
        Object[] objArr8 = new Object[1];
        decodeInts(new int[]{}, 18 - ExpandableListView.getPackedPositionChild(0L), objArr8);
        mapEntryArr[7] = new AbstractMap.SimpleEntry(((String) objArr8[0]).intern(), Long.valueOf(0));
        Object[] objArr9 = new Object[1];
        decodeString("", 60869 - Color.green(0), objArr9);
        mapEntryArr[8] = new AbstractMap.SimpleEntry(((String) objArr9[0]).intern(), Long.valueOf(0));
        Object[] objArr10 = new Object[1];
        decodeInts(new int[]{}, 10 - (ViewConfiguration.getScrollDefaultDelay() >> 16), objArr10);
        mapEntryArr[9] = new AbstractMap.SimpleEntry(((String) objArr10[0]).intern(), "");
        Object[] objArr11 = new Object[1];
        decodeString("", Long.signum(SystemClock.uptimeMillis()) + 6028, objArr11);
        mapEntryArr[10] = new AbstractMap.SimpleEntry(((String) objArr11[0]).intern(), "");
        Object[] objArr12 = new Object[1];
        decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 44249, objArr12);
        String oidKey = ((String) objArr12[0]).intern();
        // The OID value stays empty when authenticationInfo is null or reports no last OID.
        String str = "";

        if (authenticationInfo != null) {
            // The bit arithmetic below adds constants: (masked & merged) + (masked | merged)
            // equals state + 0x7b, so a state of 5 gives 128 and primary becomes 0.
            int state = SequenceState.secondary;
            int masked = state & 0x7b;
            int merged = state | 0x7b;
            int next = (masked & merged) + (masked | merged);
            SequenceState.primary = next % 128;
            int parity = next % 2;
            // flipped is state XOR 0x43 and carry holds the shared bits doubled, so step equals
            // state + 0x43; for state 5 that is 72, stored as primary.
            int flipped = state & ~0x43 | ~state & 0x43;
            int carry = (state & 0x43) << 1;
            int step = (flipped ^ carry) + ((carry & flipped) << 1);
            SequenceState.primary = step % 128;
            if (step % 2 != 0) {
                authenticationInfo.lastAuthenticatedOid();
                throw null;
            }
            Oid lastAuthenticatedOid = authenticationInfo.lastAuthenticatedOid();
            if (lastAuthenticatedOid != null) {
                // The value for slot 11 is the OID's data as hex text.
                str = lastAuthenticatedOid.dataAsHex();
                int current = SequenceState.primary;
                // sum equals current + 0x63, written to secondary modulo 128.
                int flippedCurrent = current & ~0x63 | ~current & 0x63;
                int carryCurrent = (current & 0x63) << 1;
                int sum = (flippedCurrent ^ carryCurrent) + ((carryCurrent & flippedCurrent) << 1);
                SequenceState.secondary = sum % 128;
                int sumParity = sum % 2;
            } else {
                // doubled is (current | 0x79) shifted left and negated is minus (current XOR
                // 0x79), so sum reduces to current + 0x79.
                int current = SequenceState.primary;
                int common = current & 0x79;
                int doubled = (current ^ 0x79 | common) << 1;
                int negated = -((current | 0x79) & ~common);
                int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                SequenceState.secondary = sum % 128;
                int sumParity = sum % 2;
            }
            int current = SequenceState.primary;
            // common plus ((current XOR 0x3b) | common) equals current + 0x3b; this runs whether
            // or not an OID was found.
            int common = current & 0x3b;
            int sum = common + (current ^ 0x3b | common);
            SequenceState.secondary = sum % 128;
            int sumParity = sum % 2;
        }
        // oidKey was decoded before the branch, so the key is the same whether or not
        // authenticationInfo is present.
        mapEntryArr[11] = new AbstractMap.SimpleEntry(oidKey, str);
        Object[] objArr13 = new Object[1];
        decodeInts(new int[]{}, 16 - Long.signum(SystemClock.elapsedRealtime()), objArr13);
        // Slot 12 holds Boolean false.
        mapEntryArr[12] = new AbstractMap.SimpleEntry(((String) objArr13[0]).intern(), Boolean.valueOf(false));
        return mapEntryArr;

    }

    @Override
    public final Map<String, Number> a() {
        // countStep becomes countState + 65 modulo 128; the parity below it does not affect the
        // result.
        int i = countState + 65;
        countStep = i % 128;
        int parity = i % 2;
        Object[] objArr = new Object[1];
        decodeString("", 14827 - View.resolveSizeAndState(0, 0, 0), objArr);
        String a = ((String) objArr[0]).intern();
        // Collections.singletonMap is immutable, so callers that try to add or change counts get
        // UnsupportedOperationException.
        Map<String, Number> singletonMap = Collections.singletonMap(a, 1);
        // countState becomes countStep + 83 modulo 128, so each call moves both counters.
        int next = countStep + 83;
        countState = next % 128;
        int nextParity = next % 2;
        return singletonMap;
    }

    // Decodes pairs of ints with a 16-round block cipher whose round step is loaded reflectively.
    public static void decodeInts(int[] iArr, int length, Object[] objectArr) {
        try {
            // Holds the left and right halves and the block index; it is passed to the reflected
            // callbacks so they can read and update that state.
            BlockCipher blockCipher = new BlockCipher();
            char[] cArr = new char[4];
            // Each input int yields two chars, so the output capacity is 2*iArr.length.
            char[] cArr2 = new char[iArr.length * 2];
            int[] keys = blockKeys;
            byte[] bArr = keyBytes;
            int[] iArr2;
            if (keys != null) {
                int i = decodeState + 95;
                decodeStep = i % 128;
                int count;
                // Both branches allocate the same array; only the counter update differs in
                // effect.
                if (i % 2 != 0) {
                    count = keys.length;
                    iArr2 = new int[count];
                } else {
                    count = keys.length;
                    iArr2 = new int[count];
                }
                for (int i2 = 0; i2 < count; i2++) {
                    int i3 = keys[i2];
                    int intValue;
                    try {
                        Object[] args = {i3};
                        HashMap cache = ReflectiveLoader.cache;
                        // The int-to-int method is looked up once: its class comes from
                        // ReflectiveLoader.invokeReflective and its name from buildKey fed
                        // keyBytes[0]-1 in all three parameters.
                        Object method = cache.get(-912037765);
                        if (method == null) {
                            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                            int offset = 1200 - Long.signum(zoomTimeout);
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class loaded = (Class) ReflectiveLoader.invokeReflective((char) (degrees > 0.0 ? 1
                                    : degrees == 0.0 ? 0 : -1), offset,
                                    (ViewConfiguration.getScrollBarSize() >> 8) + 20);
                            byte b = (byte) (bArr[0] - 1);
                            Object[] name = new Object[1];
                            buildKey(b, b, b, name);
                            method = loaded.getMethod((String) name[0], int.class);
                            cache.put(-912037765, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    iArr2[i2] = intValue;
                }
            } else {
                iArr2 = keys;
            }
            // Only this array's length is taken here; the values copied into iArr3 come from the
            // second transformation pass below.
            int count = iArr2.length;
            int[] iArr3 = new int[count];
            // Each blockKeys entry is passed through the same cached method again, and keys is
            // replaced by the results.
            if (keys != null) {
                int keyCount = keys.length;
                int[] iArr4 = new int[keyCount];
                for (int i4 = 0; i4 < keyCount; i4++) {
                    int i5 = decodeState + 25;
                    decodeStep = i5 % 128;
                    int i6 = i5 % 2;
                    int i7 = keys[i4];
                    int intValue;
                    try {
                        Object[] args = {i7};
                        HashMap cache = ReflectiveLoader.cache;
                        Object method = cache.get(-912037765);
                        if (method == null) {
                            int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1199;
                            char c = (char) View.combineMeasuredStates(0, 0);
                            long cpuTime = android.os.Process.getElapsedCpuTime();
                            Class loaded = (Class) ReflectiveLoader.invokeReflective(c, offset,
                                    21 - Long.signum(cpuTime));
                            byte b = (byte) (bArr[0] - 1);
                            Object[] name = new Object[1];
                            buildKey(b, b, b, name);
                            method = loaded.getMethod((String) name[0], int.class);
                            cache.put(-912037765, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    iArr4[i4] = intValue;
                }
                keys = iArr4;
            }
            // Copying into iArr3 lets reorderKeys permute the keys in place without touching
            // blockKeys.
            System.arraycopy(keys, 0, iArr3, 0, count);
            blockCipher.index = 0;
            // The body never writes blockCipher.index, so the loop relies on the reflected call at
            // the end of each block to move it forward.
            while (blockCipher.index < iArr.length) {
                int i9 = decodeStep + 45;
                decodeState = i9 % 128;
                int i4 = i9 % 2;
                int i8 = blockCipher.index;
                int i10 = iArr[i8];
                // Each int is split into its high and low 16-bit chars; because chars are
                // unsigned, recombining them rebuilds the int exactly, e.g. 0x12345678 becomes
                // 0x1234 and 0x5678.
                char c0 = cArr[0] = (char) (i10 >> 16);
                char c1 = cArr[1] = (char) i10;
                i8++;
                int i11 = iArr[i8];
                char c2 = cArr[2] = (char) (i11 >> 16);
                char c3 = cArr[3] = (char) i11;
                blockCipher.left = (c0 << 16) + c1;
                blockCipher.right = (c2 << 16) + c3;
                // reorderKeys is applied both before and after each block, so every block sees the
                // key order left by the previous one.
                BlockCipher.reorderKeys(iArr3);
                for (int round = 0; round < 16; round++) {
                    // Each round XORs the left half with the round key and mixes it; the reflected
                    // call turns that value and the cipher state into the new right half, and the
                    // halves then swap.
                    int mixed = BlockCipher.mix(blockCipher.left ^= iArr3[round]);
                    int intValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = blockCipher;
                        args[2] = blockCipher;
                        args[1] = mixed;
                        args[0] = blockCipher;
                        HashMap cache = ReflectiveLoader.cache;
                        Object method = cache.get(-290645099);
                        if (method == null) {
                            // Color.rgb(0,0,0) is 0xFF000000, or -16777216 as an int, so the
                            // offset evaluates to 1271.
                            int offset = -16775945 - Color.rgb(0, 0, 0);
                            method = ((Class) ReflectiveLoader.invokeReflective((char) (52673 - (ViewConfiguration.getLongPressTimeout() >> 16)),
                                    offset, ImageFormat.getBitsPerPixel(0) + 18))
                                    .getMethod("", Object.class, int.class, Object.class, Object.class);
                            cache.put(-290645099, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    blockCipher.left = blockCipher.right;
                    blockCipher.right = intValue;
                }
                // After sixteen rounds the halves are swapped back and whitened with keys 16 and
                // 17.
                int left = blockCipher.left;
                int right = blockCipher.right;
                int i12 = left ^ iArr3[16];
                blockCipher.right = i12;
                int i13 = right ^ iArr3[17];
                blockCipher.left = i13;
                // Output chars are written left half first, high 16 bits before low 16 bits.
                cArr[0] = (char) (i13 >>> 16);
                cArr[1] = (char) i13;
                cArr[2] = (char) (i12 >>> 16);
                cArr[3] = (char) i12;
                BlockCipher.reorderKeys(iArr3);
                // index counts ints and each int produces two chars, so a block starting at int 2
                // fills chars 4 to 7.
                int position = blockCipher.index * 2;
                cArr2[position] = cArr[0];
                cArr2[position + 1] = cArr[1];
                cArr2[position + 2] = cArr[2];
                cArr2[position + 3] = cArr[3];
                try {
                    Object[] args = {blockCipher, blockCipher};
                    HashMap cache = ReflectiveLoader.cache;
                    Object method = cache.get(-1411366379);
                    if (method == null) {
                        int offset = 847 - MotionEvent.axisFromString("");
                        Class loaded = (Class) ReflectiveLoader.invokeReflective((char) (63478
                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), offset,
                                (android.os.Process.myTid() >> 22) + 18);
                        byte first = bArr[0];
                        Object[] name = new Object[1];
                        // Unlike the other lookups, the third buildKey argument here is
                        // keyBytes[0] itself rather than that value minus one.
                        buildKey((byte) (first - 1), (byte) (first - 1), first, name);
                        method = loaded.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(-1411366379, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // Only the first length chars are kept; a length larger than the array makes the
            // String constructor throw IndexOutOfBoundsException.
            objectArr[0] = new String(cArr2, 0, length);
        } catch (Throwable thrown) {
            // Any failure, including ones from the reflected calls, leaves through sneakyThrow
            // without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string character by character through reflectively loaded helpers.
    public static void decodeString(String str, int length, Object[] objArr) {
        try {
            int i = decodeStep + 1;
            decodeState = i % 128;
            if (i % 2 == 0) {
                int trap = 75 / 0;
            }
            char[] toCharArray = str.toCharArray();
            LongCursor longCursor = new LongCursor();
            // The int argument becomes the cursor's seed; the output always has exactly
            // str.length() chars.
            longCursor.seed = length;
            int count = toCharArray.length;
            // The first pass stores one long per input char, and the second pass narrows them to
            // chars.
            long[] jArr = new long[count];
            longCursor.index = 0;
            while (longCursor.index < toCharArray.length) {
                int index = longCursor.index;
                char c = toCharArray[index];
                HashMap cache;
                long longValue;
                try {
                    Object[] objArr2 = new Object[3];
                    objArr2[2] = longCursor;
                    objArr2[1] = longCursor;
                    // The helper receives the char code and the cursor in two argument positions
                    // and returns a long.
                    objArr2[0] = (int) c;
                    cache = ReflectiveLoader.cache;
                    Object method = cache.get(1052715703);
                    if (method == null) {
                        int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1353;
                        char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        method = ((Class) ReflectiveLoader.invokeReflective(key, offset,
                                18 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)))
                                .getMethod("", int.class, Object.class, Object.class);
                        cache.put(1052715703, method);
                    }
                    longValue = (Long) ((Method) method).invoke(null, objArr2);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Both constants fold into one fixed mask; because of the later char cast, only
                // its low 16 bits affect the output.
                jArr[index] = longValue ^ (XOR_SEED ^ 0xd8da1f8c46d3caa8L);
                try {
                    // Neither loop body writes longCursor.index, so each pass relies on this call
                    // to advance it.
                    Object[] objArr3 = {longCursor, longCursor};
                    Object method = cache.get(-969532677);
                    if (method == null) {
                        int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 50;
                        method = ((Class) ReflectiveLoader.invokeReflective((char) (35926 - (android.os.Process.myPid() >> 22)), offset,
                                16 - (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-969532677, method);
                    }
                    ((Method) method).invoke(null, objArr3);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int next = decodeState + 49;
                decodeStep = next % 128;
                int parity = next % 2;
            }
            char[] cArr = new char[count];
            longCursor.index = 0;
            while (longCursor.index < toCharArray.length) {
                int i3 = longCursor.index;
                // The double cast keeps the low 16 bits of each masked long.
                cArr[i3] = (char) (int) jArr[i3];
                try {
                    Object[] objArr4 = {longCursor, longCursor};
                    HashMap cache = ReflectiveLoader.cache;
                    Object method = cache.get(-969532677);
                    if (method == null) {
                        // Color.alpha(0) and Drawable.resolveOpacity(0, 0) are both 0, so this
                        // lookup computes offset 50 and key 35926, as in the first loop; whichever
                        // lookup runs first fills the cache.
                        int offset = 50 - Color.alpha(0);
                        method = ((Class) ReflectiveLoader.invokeReflective((char) (35926 - Drawable.resolveOpacity(0, 0)), offset,
                                16 - TextUtils.getCapsMode("", 0, 0)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-969532677, method);
                    }
                    ((Method) method).invoke(null, objArr4);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // An empty input never reaches either helper and yields an empty string.
            objArr[0] = new String(cArr);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    static {
        // Runs when the class is initialized, so keyBytes is set before any method here reads it.
        initKeys();
    }
}
