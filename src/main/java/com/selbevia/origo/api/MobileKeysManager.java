/*
 * Wraps the mobile keys SDK entry point in one shared object. getInstance creates it lazily from
 * MobileKeysApi.getInstance(), and the constructor decodes the userAgent string from the static
 * char table. Three static helpers turn stored encoded data into strings at run time:
 * decodeFromTable maps table chars through reflectively loaded methods, decodePairs runs a
 * 16-round paired mix, and decodeName builds short names from running sums over keyBytes.
 * obtainMobileKeysImpl lazily wraps the SDK's MobileKeys with the context field and attaches
 * endpoint info, while the accessors and statistics methods read or forward instance fields. Most
 * methods also advance the shared static counters modulo 128.
 */
package com.selbevia.origo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.guard.cipher.IndexState;
import com.guard.cipher.PairState;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.dynamicGuard.GuardWatchdog;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsReporter;

import app.keystats.KeyRevokedEvent;
import org.slf4j.LoggerFactory;
import loader.ReflectiveLoader;
import org.slf4j.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Final, so the singleton type cannot be subclassed; every field is public, so other code can read
 * or replace any of them directly.
 */
public final class MobileKeysManager {
    /**
     * Set by getInstance on first use and returned on every later call.
     */
    public static MobileKeysManager instance;
    /**
     * Read by decodeName as a list of running-sum deltas, and its length is passed by
     * decodeFromTable as a name length; the static initializer fills it through initKeyBytes.
     */
    public static byte[] keyBytes;
    // Control-flow counters updated on every call
    public static int decodeCounter;
    /**
     * Each update adds a constant to the partner counter and keeps the remainder mod 128, so
     * starting from 0 and 1 both counters stay within 0..127.
     */
    public static int decodeStep;
    public static int flowCounter;
    public static int flowStep;
    /**
     * Source table for decodeFromTable, read at offset + index; callers must keep offset + length
     * within its size or the read throws, and the catch at the end rethrows it unchecked.
     */
    public static final char[] encodedChars;
    /**
     * Passed as the third long argument to the per-char mixing method in decodeFromTable.
     */
    public static final long charKey;
    /**
     * XORed with a 64-bit constant and cut to a char to form the added term in the first
     * half-round of decodePairs.
     */
    public static final char firstShiftKey;
    /**
     * Fourth int argument to the mixing method in the second half-round of decodePairs.
     */
    public static final char secondMixKey;
    /**
     * XORed with the same 64-bit constant to form the added term in the second half-round of
     * decodePairs.
     */
    public static final char secondShiftKey;
    /**
     * Fourth int argument to the mixing method in the first half-round of decodePairs.
     */
    public static final char firstMixKey;
    /**
     * Stays null until obtainMobileKeysImpl builds it, and stays null after that call if the SDK
     * returns no MobileKeys.
     */
    public OrigoMobileKeysImpl mobileKeysImpl;
    /**
     * Optional; reportStatistics and reportEvent do nothing when it is null.
     */
    public StatisticsReporter statisticsReporter;
    public SharedPreferences preferences;
    /**
     * Passed to the watchdog and the wrapper in obtainMobileKeysImpl; this class never assigns it,
     * so it must be set on the instance before that call.
     */
    public Context context;
    public long timestamp;
    public boolean active;
    public final Logger logger = LoggerFactory.getILoggerFactory().getLogger(MobileKeysManager.class.getSimpleName());
    /**
     * Empty until assigned from outside; getLabel returns it as is.
     */
    public String label = "";
    /**
     * Supplied once at construction; the MobileKeys object and the reader connection controller
     * both come from it.
     */
    public final MobileKeysApi mobileKeysApi;
    /**
     * Decoded once in the constructor and interned, so getUserAgent always returns the same string
     * instance.
     */
    public final String userAgent;

    static {
        // Runs first so keyBytes exists before any decode helper reads it; the counters then start
        // at 0 and 1.
        initKeyBytes();
        decodeCounter = 0;
        decodeStep = 1;
        flowCounter = 0;
        flowStep = 1;
        encodedChars = new char[]{};
        charKey = -6637229822136056609L;
        firstShiftKey = '\udb1d';
        secondMixKey = '\u668e';
        secondShiftKey = '\ud1c5';
        firstMixKey = '\u81ce';
    }

    public MobileKeysManager(MobileKeysApi mobileKeysApi) {
        this.mobileKeysApi = mobileKeysApi;
        char key = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int offset = ViewConfiguration.getScrollBarSize() >> 8;
        // getPackedPositionGroup(0L) gives group 0, so 17 chars are decoded; the seed and offset
        // come from the platform touch-slop and scroll-bar sizes shifted right.
        int length = 17 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] decoded = new Object[1];
        decodeFromTable(key, offset, length, decoded);
        // Interning makes equal decoded strings share one instance.
        userAgent = ((String) decoded[0]).intern();
    }

    /** Builds a "manufacturer|model|version|suffix" tag for this device. */
    public static String buildDeviceTag(String suffix) {
        // Each counter update writes (other counter + constant) % 128 and tests the parity of the
        // sum before the mod.
        int step = flowStep + 77;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        // A null suffix is replaced by a decoded default; indexOf on an empty string gives -1, so
        // the key is 0.
        if (suffix == null) {
            char key = (char) (TextUtils.indexOf("", '0') + 1);
            int offset = 56 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // The length is 8 minus the sign of the elapsed CPU time, so it is 7 once the process
            // has used any CPU time, and 8 if that time reads as zero.
            int length = 8 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeFromTable(key, offset, length, decoded);
            suffix = ((String) decoded[0]).intern();
            int nullStep = flowStep + 1;
            flowCounter = nullStep % 128;
            int nullParity = nullStep % 2;
        }
        // The tag is manufacturer, model, version and suffix joined by '|'; for example
        // manufacturer "M", model "X1", release "13" and suffix "s" give "M|X1|" + decoded prefix
        // + "13|s".
        StringBuilder builder = new StringBuilder().append(Build.MANUFACTURER).append('|').append(Build.MODEL)
                .append('|');
        StringBuilder versionBuilder = new StringBuilder();
        // The edge slop shifted right by 16 is 0 for any slop below 65536, which gives a prefix
        // length of 8.
        int prefixLength = (ViewConfiguration.getEdgeSlop() >> 16) + 8;
        Object[] prefix = new Object[1];
        decodePairs("", prefixLength, prefix);
        String version = versionBuilder.append(((String) prefix[0]).intern()).append(Build.VERSION.RELEASE).toString();
        int versionStep = flowCounter + 3;
        flowStep = versionStep % 128;
        if (versionStep % 2 == 0) {
            throw null;
        }
        String tag = builder.append(version).append('|').append(suffix).toString();
        int tagStep = flowStep + 39;
        flowCounter = tagStep % 128;
        if (tagStep % 2 != 0) {
            int trap = 65 / 0;
        }
        return tag;
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from each building an instance.
     */
    public static MobileKeysManager getInstance() {
        if (instance == null) {
            synchronized (MobileKeysManager.class) {
                if (instance == null) {
                    instance = new MobileKeysManager(MobileKeysApi.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Called from the static initializer; calling it again replaces the table that decodeName
     * reads.
     */
    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    /** Decodes {@code length} chars of the encoded table starting at {@code offset} into {@code out[0]}. */
    public static void decodeFromTable(char seed, int offset, int length, Object[] out) {
        try {
            // The state object holds the loop index; the reflective advancing method receives it
            // and moves the index forward.
            IndexState state = new IndexState();
            // Holds one mixed long per output char, filled in the first pass and narrowed to a
            // char in the second.
            long[] decoded = new long[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                byte[] table = MobileKeysManager.keyBytes;
                if (index < length) {
                    char encoded = MobileKeysManager.encodedChars[offset + index];
                    HashMap cache;
                    long value;
                    try {
                        Object[] args = {(int) encoded};
                        // Each method is looked up once per integer key and stored in the shared
                        // ReflectiveLoader.methodCache, so later chars and later calls skip class
                        // loading and getMethod.
                        cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(-719734517);
                        if (method == null) {
                            int classIndex = 923 - Color.argb(0, 0, 0, 0);
                            char classKey = (char) Color.alpha(0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class loaded = (Class) ReflectiveLoader.loadClass(classKey, classIndex,
                                    21 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte nameSeed = (byte) 0;
                            byte nameLength = (byte) (nameSeed + 5);
                            Object[] name = new Object[1];
                            decodeName((byte) (nameLength - 5), nameSeed, nameLength, name);
                            method = loaded.getMethod((String) name[0], int.class);
                            cache.put(-719734517, method);
                        }
                        // The first method turns the char code into a long; the unboxing cast
                        // requires it to return a Long.
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        // Reflective calls wrap failures in InvocationTargetException; throwing
                        // the cause passes the called method's own exception upward instead of the
                        // wrapper.
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    long position = state.index;
                    long key = MobileKeysManager.charKey;
                    long mixed;
                    try {
                        // The second method combines the value, the char position, charKey and the
                        // seed into the mixed long for this position.
                        Object[] args = new Object[4];
                        args[3] = (int) seed;
                        args[2] = key;
                        args[1] = position;
                        args[0] = value;
                        Object method = cache.get(-1040197129);
                        if (method == null) {
                            int classIndex = ViewConfiguration.getDoubleTapTimeout() >> 16;
                            Class loaded = (Class) ReflectiveLoader.loadClass((char) (TextUtils.indexOf("", '0', 0) + 13595), classIndex,
                                    Color.green(0) + 17);
                            Class[] parameterTypes = new Class[4];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            parameterTypes[3] = int.class;
                            method = loaded.getMethod("", parameterTypes);
                            cache.put(-1040197129, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    decoded[index] = mixed;
                    try {
                        // The state is passed twice so the third method can advance state.index;
                        // the loop depends on that call, since nothing else in this pass changes
                        // the index.
                        Object[] args = {state, state};
                        Object method = cache.get(-1536256189);
                        if (method == null) {
                            int classIndex = TextUtils.indexOf("", "", 0) + 1139;
                            Class loaded = (Class) ReflectiveLoader.loadClass((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 30531), classIndex,
                                    20 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                            // The method name length comes from the keyBytes length, and
                            // decodeName receives that length minus 4 as its seed.
                            byte tableLength = (byte) table.length;
                            Object[] name = new Object[1];
                            decodeName((byte) (tableLength - 4), (byte) 0, tableLength, name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            cache.put(-1536256189, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    int step = decodeStep + 51;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    continue;
                }
                // The second pass keeps the low 16 bits of each mixed long as a char; the index is
                // reset so the same advancing method walks the array again.
                char[] chars = new char[length];
                state.index = 0;
                int step = decodeStep + 53;
                decodeCounter = step % 128;
                int parity = step % 2;
                while (true) {
                    int position = state.index;
                    if (position < length) {
                        chars[position] = (char) (int) decoded[position];
                        try {
                            Object[] args = {state, state};
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(-1536256189);
                            if (method == null) {
                                int classIndex = TextUtils.lastIndexOf("", '0', 0, 0) + 1140;
                                float distance = PointF.length(0.0F, 0.0F);
                                Class loaded = (Class) ReflectiveLoader.loadClass((char) ((distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1)
                                        + 30530), classIndex, 20 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                byte tableLength = (byte) table.length;
                                Object[] name = new Object[1];
                                decodeName((byte) (tableLength - 4), (byte) 0, tableLength, name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1536256189, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Loops back after the index has moved; the throw statements below are
                            // reached only when the reflective call fails.
                            continue;
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    }
                    // The result goes to out[0], the single out-parameter slot shared by all three
                    // decode helpers.
                    out[0] = new String(chars);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows checked exceptions unchanged without declaring them on this
            // method.
            throw sneakyThrow(thrown);
        }
    }

    /** Decodes {@code encoded} two chars at a time over 16 rounds and stores the first {@code length} chars in {@code out[0]}. */
    public static void decodePairs(String encoded, int length, Object[] out) {
        try {
            int entryStep = decodeCounter + 69;
            decodeStep = entryStep % 128;
            int entryParity = entryStep % 2;
            // The input is read two chars at a time; an odd length makes the read of the second
            // char run past the end and throw.
            char[] source = encoded.toCharArray();
            PairState state = new PairState();
            char[] decoded = new char[source.length];
            state.index = 0;
            char[] pair = new char[2];
            int setupStep = decodeCounter + 67;
            decodeStep = setupStep % 128;
            int setupParity = setupStep % 2;
            while (true) {
                int index = state.index;
                if (index < source.length) {
                    pair[0] = source[index];
                    index++;
                    pair[1] = source[index];
                    // The sum starts at 58224 and drops by 40503 each round, so after 16 rounds it
                    // has reached -589824.
                    int sum = 58224;
                    int round = 0;
                    while (round < 16) {
                        int roundStep = decodeStep + 29;
                        decodeCounter = roundStep % 128;
                        int roundParity = roundStep % 2;
                        char right = pair[1];
                        char left = pair[0];
                        // By operator precedence this is (left + sum) XOR ((left << 4) + k), where
                        // k is the low 16 bits of firstShiftKey XOR the 64-bit constant.
                        int mixedLeft = left + sum ^ (left << 4) + (char) (int) (firstShiftKey ^ 0x3f0ee20401723a63L);
                        int shiftedLeft = left >>> 5;
                        char mixKey = MobileKeysManager.firstMixKey;
                        HashMap cache;
                        char newRight;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) mixKey;
                            args[2] = shiftedLeft;
                            args[1] = mixedLeft;
                            // Arguments are the right char, the mixed left, the unsigned-shifted
                            // left and firstMixKey; the result is the new right char.
                            args[0] = (int) right;
                            cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(-1924546331);
                            if (method == null) {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                int classIndex = (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1) + 829;
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                float distance = PointF.length(0.0F, 0.0F);
                                Class loaded = (Class) ReflectiveLoader.loadClass((char) (55886
                                        - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)), classIndex,
                                        19 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1));
                                byte nameSeed = (byte) 0;
                                byte nameLength = (byte) nameSeed;
                                Object[] name = new Object[1];
                                // Seed and length are both zero, so decodeName builds a one-byte
                                // name and reads no bytes from the table.
                                decodeName((byte) nameLength, nameSeed, nameLength, name);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = loaded.getMethod(methodName, parameterTypes);
                                cache.put(-1924546331, method);
                            }
                            newRight = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        // The right half is stored before the left is mixed, so the second
                        // half-round uses the new right value.
                        pair[1] = newRight;
                        char currentLeft = pair[0];
                        int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (secondShiftKey ^ 0x3f0ee20401723a63L);
                        int shiftedRight = newRight >>> 5;
                        char secondKey = MobileKeysManager.secondMixKey;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) secondKey;
                            args[2] = shiftedRight;
                            args[1] = mixedRight;
                            args[0] = (int) currentLeft;
                            // Uses the same cache key as the first half-round, so once either half
                            // has run, both call the one cached method.
                            Object method = cache.get(-1924546331);
                            if (method == null) {
                                int classIndex = 829 - KeyEvent.keyCodeFromString("");
                                Class loaded = (Class) ReflectiveLoader.loadClass((char) (55885 - MotionEvent.axisFromString("")), classIndex,
                                        View.getDefaultSize(0, 0) + 19);
                                byte nameSeed = (byte) 0;
                                byte nameLength = (byte) nameSeed;
                                Object[] name = new Object[1];
                                decodeName((byte) nameLength, nameSeed, nameLength, name);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = loaded.getMethod(methodName, parameterTypes);
                                cache.put(-1924546331, method);
                            }
                            newLeft = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        pair[0] = newLeft;
                        // Int arithmetic, so the falling sum goes negative without any overflow
                        // concern across 16 rounds.
                        sum -= 40503;
                        round++;
                        int endStep = decodeStep + 5;
                        decodeCounter = endStep % 128;
                        int endParity = endStep % 2;
                    }
                    int position = state.index;
                    // Both mixed chars are written back at state.index and the position after it.
                    decoded[position] = pair[0];
                    decoded[position + 1] = pair[1];
                    try {
                        // The loop depends on this call moving state.index past the pair just
                        // written; otherwise the same pair would be mixed again.
                        Object[] args = {state, state};
                        HashMap cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(339271358);
                        if (method == null) {
                            float friction = ViewConfiguration.getScrollFriction();
                            int classIndex = 18 - (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1);
                            char classKey = (char) (44323 - TextUtils.getOffsetAfter("", 0));
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            method = ((Class) ReflectiveLoader.loadClass(classKey, classIndex,
                                    (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 18))
                                    .getMethod("", Object.class, Object.class);
                            cache.put(339271358, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                }
                // Keeps only the first length chars; a length above the input size makes the
                // String constructor throw.
                out[0] = new String(decoded, 0, length);
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rebuilds a short string from the key bytes as running sums. */
    public static void decodeName(byte seed, int offset, int length, Object[] out) {
        // Size is 1 - 4*seed and the table position starts at 3 - 4*offset; for example seed -1,
        // offset 0, length 5 gives start value 100, five bytes, and deltas read from table[4]
        // through table[7]. A seed of 0 gives one byte and no table reads.
        int value = 115 - length * 3;
        int size = 1 - seed * 4;
        int position = 3 - offset * 4;
        byte[] bytes = new byte[size];
        byte[] table = MobileKeysManager.keyBytes;
        int written;
        // With a null table, the start value is raised by size.
        if (table == null) {
            written = 0;
            value = size + value;
        } else {
            written = 0;
        }
        while (true) {
            int next = written + 1;
            position++;
            // Only the low 8 bits are kept, so each byte is the previous value plus a table delta,
            // wrapping modulo 256.
            bytes[written] = (byte) value;
            if (next == size) {
                // new String(bytes, 0) uses the high-byte constructor, so each char is one byte's
                // low 8 bits with a zero high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            written = next;
            value += delta;
        }
    }

    /**
     * Only updates the counters and returns the label; it never decodes or changes the label.
     */
    public final String getLabel() {
        int counter = flowCounter;
        int step = counter + 101;
        flowStep = step % 128;
        int parity = step % 2;
        String current = label;
        int returnStep = counter + 101;
        flowStep = returnStep % 128;
        if (returnStep % 2 == 0) {
            throw null;
        }
        return current;
    }

    public final OrigoMobileKeysImpl obtainMobileKeysImpl() {
        // Builds the wrapper only while the field is null; a null MobileKeys from the SDK leaves
        // it null, so the next call tries again and starts another watchdog.
        if (mobileKeysImpl == null) {
            // A new GuardWatchdog on the context is started on each build attempt, before the SDK
            // is asked for MobileKeys.
            new GuardWatchdog(context).startMonitoring();
            MobileKeys mobileKeys = mobileKeysApi.getMobileKeys();
            OrigoMobileKeysImpl impl;
            if (mobileKeys == null) {
                impl = null;
            } else {
                impl = new OrigoMobileKeysImpl(mobileKeys, context);
            }
            mobileKeysImpl = impl;
            if (impl != null) {
                try {
                    // Endpoint info is read through the new wrapper, which can throw
                    // MobileKeysException, and is then attached to that same wrapper.
                    EndpointInfo endpointInfo = impl.getMobileKeys().getEndpointInfo();
                    OrigoEndpointInfo info = new OrigoEndpointInfo(endpointInfo);
                    int step = OrigoEndpointInfo.flowStep;
                    int masked = step & 0x4f;
                    // Since masked is a subset of merged, sum reduces to step + 79; for example
                    // step 10 gives sum 89.
                    int merged = -(-(step ^ 0x4f | masked));
                    int sum = (masked & merged) + (merged | masked);
                    int counter = sum % 128;
                    OrigoEndpointInfo.flowCounter = counter;
                    if (sum % 2 == 0) {
                        int trap = 96 / 0;
                    }
                    int low = counter & 0x17;
                    int doubled = (counter ^ 0x17 | low) << 1;
                    int negated = -((counter | 0x17) & ~low);
                    // This bitwise form equals counter + 23, so a counter of 89 gives 112.
                    int next = (doubled ^ negated) + ((negated & doubled) << 1);
                    OrigoEndpointInfo.flowStep = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    mobileKeysImpl.setOrigoEndpointInfo(info);
                } catch (MobileKeysException e) {
                    // The edge slop shifted right by 16 is 0 for any slop below 65536, so the tag
                    // length is 26.
                    int length = 26 - (ViewConfiguration.getEdgeSlop() >> 16);
                    Object[] decoded = new Object[1];
                    decodePairs("",
                            length, decoded);
                    String tag = ((String) decoded[0]).intern();
                    String message = e.getMessage();
                    logger.error(tag, message);
                    return mobileKeysImpl;
                }
                int successStep = flowCounter + 121;
                flowStep = successStep % 128;
                int successParity = successStep % 2;
            }
            int exitStep = flowStep + 67;
            flowCounter = exitStep % 128;
            int exitParity = exitStep % 2;
        }
        return mobileKeysImpl;
    }

    /**
     * Returns the API passed to the constructor; only the counters change.
     */
    public final MobileKeysApi getMobileKeysApi() {
        int step = flowStep + 27;
        int counter = flowCounter = step % 128;
        int parity = step % 2;
        int returnStep = counter + 89;
        flowStep = returnStep % 128;
        if (returnStep % 2 == 0) {
            throw null;
        }
        return mobileKeysApi;
    }

    /**
     * Synchronized on the instance; returns null when the SDK has no controller, and otherwise a
     * new ForegroundScanner on each call.
     */
    public final synchronized ForegroundScanner getReaderConnection() {
        ReaderConnectionController readerConnectionController = mobileKeysApi.getReaderConnectionController();
        if (readerConnectionController == null) {
            int step = flowCounter + 69;
            flowStep = step % 128;
            if (step % 2 == 0) {
                try {
                    int trap = 36 / 0;
                    return null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return null;
        }
        ForegroundScanner scanner = new ForegroundScanner(readerConnectionController);
        int step = flowStep + 27;
        flowCounter = step % 128;
        int parity = step % 2;
        return scanner;
    }

    /**
     * Reads the field without building it, so it returns null until obtainMobileKeysImpl has
     * succeeded.
     */
    public final OrigoMobileKeysImpl getMobileKeysImpl() {
        int step = flowCounter + 61;
        int counter = flowStep = step % 128;
        int parity = step % 2;
        OrigoMobileKeysImpl current = this.mobileKeysImpl;
        int returnStep = counter + 1;
        flowCounter = returnStep % 128;
        int returnParity = returnStep % 2;
        return current;
    }

    /**
     * Returns the string decoded in the constructor; no decoding happens here.
     */
    public final String getUserAgent() {
        int counter = flowCounter;
        int step = counter + 77;
        flowStep = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        counter += 83;
        flowStep = counter % 128;
        int parity = counter % 2;
        return userAgent;
    }

    /**
     * Sends a new KeyRevokedEvent only when a reporter is set, and otherwise does nothing beyond
     * the counter update.
     */
    public final void reportStatistics() {
        int step = flowCounter + 33;
        flowStep = step % 128;
        int parity = step % 2;
        StatisticsReporter reporter = this.statisticsReporter;
        if (reporter != null) {
            reporter.report(new KeyRevokedEvent());
            int reportStep = flowCounter + 107;
            flowStep = reportStep % 128;
            int reportParity = reportStep % 2;
        }
    }

    /**
     * Forwards the event type to the reporter when one is set.
     */
    public final void reportEvent(StatisticsEvent.EventType type) {
        int step = flowCounter + 39;
        flowStep = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        StatisticsReporter reporter = this.statisticsReporter;
        if (reporter != null) {
            reporter.reportEvent(type);
        }
        int exitStep = flowStep + 87;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 0 / 0;
        }
    }

    /**
     * Reads the flag set by setActive; the counters are updated from the value of flowStep read on
     * entry.
     */
    public final boolean getActive() {
        int current = flowStep;
        int step = current + 87;
        flowCounter = step % 128;
        int parity = step % 2;
        boolean isActive = this.active;
        int returnStep = current + 83;
        flowCounter = returnStep % 128;
        int returnParity = returnStep % 2;
        return isActive;
    }

    /**
     * Stores the flag before the parity test, so the new value is already set when that test runs.
     */
    public final void setActive(boolean active) {
        int step = flowCounter + 115;
        flowStep = step % 128;
        int parity = step % 2;
        this.active = active;
        if (parity == 0) {
            int trap = 73 / 0;
        }
    }

    /**
     * Only stores the value; no other shown method reads it.
     */
    public final void setTimestamp(long timestamp) {
        int counter = flowCounter;
        int step = counter + 5;
        flowStep = step % 128;
        int parity = step % 2;
        this.timestamp = timestamp;
        int exitStep = counter + 65;
        flowStep = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged;
        // callers write throw sneakyThrow(...) so the compiler sees their method end there.
        throw (T) thrown;
    }
}
