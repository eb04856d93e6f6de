/*
 * Builds a key-issued statistics event whose only entry maps a string to the count 1, and rebuilds
 * that string at construction time from the static byte and seed tables. The constructor finds
 * three static helpers through ReflectiveLoader, stores each in the shared methodCache under a
 * fixed integer id, and gets from them a length, an optional start index and the first character.
 * It then walks encodedData backwards, adding each masked byte to the previous character. The
 * static initializer must fill keyBytes and the seeds before any constructor runs, and
 * decodeString turns keyBytes into the helpers' method names.
 */
package app.keystats;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.BaseStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.strings.decoding.DecodeState3;
import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Statistics event emitted when a key is issued.
 */
public final class KeyIssuedEvent extends BaseStatisticsEvent {
    public static int offsetSeed;
    public static int lengthSeed;
    public static int charSeed;
    public static byte[] encodedData;
    public static byte[] keyBytes;
    public static int branchLeft;
    public static int branchRight;
    public static int guardLeft;
    public static int guardRight;
    /**
     * Assigned once at the end of the constructor and returned as-is by getEntries; it always
     * holds exactly one entry.
     */
    public final Map<String, Number> entries;

    static {
        // keyBytes must be set first because decodeString reads it whenever a helper has to be
        // looked up.
        initKeyBytes();
        branchLeft = 0;
        branchRight = 1;
        guardLeft = 0;
        guardRight = 1;
        initConstants();
        AudioTrack.getMinVolume();
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.getOffsetBefore("", 0);
        MotionEvent.axisFromString("");
        KeyEvent.normalizeMetaState(0);
        // With guardRight at its starting value 1, guard is 44, so guardLeft becomes 44 and the
        // parity test below is false.
        int guard = guardRight + 43;
        guardLeft = guard % 128;
        if (guard % 2 != 0) {
            int trap = 65 / 0;
        }
    }

    /**
     * Fills entries with one entry: the rebuilt string, interned, mapped to 1. The cache lookups
     * work whether or not the helpers were resolved earlier, because a cache miss loads and stores
     * the method before it is used.
     */
    public KeyIssuedEvent() {
        super(StatisticsEvent.EventType.KEY_ISSUED);
        // Any Throwable, including checked ones raised inside the reflected helpers, is passed out
        // through sneakyThrow, so the constructor declares no exceptions.
        try {
            int guard = guardLeft + 53;
            guardRight = guard % 128;
            int guardParity = guard % 2;
            long uptimeMillis = SystemClock.uptimeMillis();
            // charOffset is 42 plus the sign of uptimeMillis, so it is 43 for any positive uptime.
            short charOffset = (short) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 42);
            // The right shift by 16 gives 0 for any pressed-state duration under 65536 ms, which
            // leaves only the constant.
            int charSeedOffset = (ViewConfiguration.getPressedStateDuration() >> 16) - 1011119609;
            // getCapsMode returns no modes when none are requested, so charMask is 0 and the XOR
            // in the character loop leaves bytes unchanged.
            byte charMask = (byte) TextUtils.getCapsMode("", 0, 0);
            // getDefaultSize with an unspecified measure spec returns the given size 0, so
            // lengthOffset is -33.
            int lengthOffset = View.getDefaultSize(0, 0) - 33;
            float minVolume = AudioTrack.getMinVolume();
            // getMinVolume returns 0.0, so the sign term is 0 and positionOffset is just the
            // constant.
            int positionOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 343975319;
            // A one-slot holder for the finished string before it becomes the map key.
            Object[] result = new Object[1];
            // Carries position, index, currentChar and previousChar between this constructor and
            // the reflected character helper.
            DecodeState3 state = new DecodeState3();
            StringBuilder builder = new StringBuilder();
            int seed = KeyIssuedEvent.lengthSeed;
            int length;
            try {
                Object[] args = new Object[2];
                args[1] = seed;
                args[0] = lengthOffset;
                // methodCache is shared state in ReflectiveLoader, keyed by integer ids, so a
                // method resolved here is reused by every later lookup with the same id.
                HashMap cache = ReflectiveLoader.methodCache;
                Object method = cache.get(-1649818114);
                if (method == null) {
                    // Each system value here is shifted or reduced to a fixed small number, giving
                    // the three arguments for ReflectiveLoader.loadClass; for example, a
                    // pressed-state duration under 65536 ms shifts to 0 and leaves 1199.
                    int classOffset = 1199 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    char classKey = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                    float maxVolume = AudioTrack.getMaxVolume();
                    Class loaded = (Class) ReflectiveLoader.loadClass(classKey, classOffset, 21 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                    byte zero = (byte) 0;
                    Object[] name = new Object[1];
                    // The helper's method name is built by decodeString with base 0x33 and zero
                    // factors, so it is one character long.
                    decodeString((byte) (zero | 0x33), zero, zero, name);
                    String methodName = (String) name[0];
                    Class[] types = new Class[2];
                    types[1] = types[0] = int.class;
                    method = loaded.getMethod(methodName, types);
                    cache.put(-1649818114, method);
                }
                // The helper is static, so invoke gets a null receiver; its Integer result is
                // unboxed into length.
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps a helper's own exception in an InvocationTargetException, so
                // the cause is rethrown to surface the original. Reflection failures have no cause
                // and are rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int fallback;
            // A length of -1 selects the fallback path, where the length is recomputed from a byte
            // in encodedData.
            if (length == -1) {
                int branch = branchLeft + 57;
                branchRight = branch % 128;
                int branchParity = branch % 2;
                fallback = 1;
            } else {
                fallback = 0;
            }
            if (fallback != 0) {
                // Each byte is passed through the helper with id 1171720152, one reflective call
                // per element, into a new array of the same size.
                byte[] data = KeyIssuedEvent.encodedData;
                if (data != null) {
                    int dataLength = data.length;
                    byte[] decoded = new byte[dataLength];
                    for (int index = 0; index < dataLength; index++) {
                        byte value = data[index];
                        byte byteValue;
                        try {
                            Object[] args = {(int) value};
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(1171720152);
                            if (method == null) {
                                int classOffset = TextUtils.indexOf("", '0') + 347;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class loaded = (Class) ReflectiveLoader.loadClass((char) (54152
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)), classOffset,
                                        27 - TextUtils.indexOf("", ""));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeString(zeroCopy, zero, (byte) zeroCopy, name);
                                method = loaded.getMethod((String) name[0], int.class);
                                cache.put(1171720152, method);
                            }
                            byteValue = (Byte) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decoded[index] = byteValue;
                    }
                    data = decoded;
                }
                // getClass on a null reference throws NullPointerException, so a missing
                // encodedData stops the fallback path here.
                data.getClass();
                byte[] lookup = KeyIssuedEvent.encodedData;
                // The same two-int helper as above, now called with positionOffset and offsetSeed,
                // gives the index of the byte that holds the length.
                int offset = KeyIssuedEvent.offsetSeed;
                int lookupIndex;
                try {
                    Object[] args = new Object[2];
                    args[1] = offset;
                    args[0] = positionOffset;
                    HashMap cache = ReflectiveLoader.methodCache;
                    Object method = cache.get(-1649818114);
                    if (method == null) {
                        int classOffset = ExpandableListView.getPackedPositionChild(0L) + 1200;
                        Class loaded = (Class) ReflectiveLoader.loadClass((char) (ViewConfiguration.getLongPressTimeout() >> 16), classOffset,
                                20 - (ViewConfiguration.getTapTimeout() >> 16));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeString((byte) (zero | 0x33), zero, zero, name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[2];
                        types[1] = types[0] = int.class;
                        method = loaded.getMethod(methodName, types);
                        cache.put(-1649818114, method);
                    }
                    lookupIndex = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The sum is cast back to byte, so the recomputed length lies in -128..127, and a
                // negative sum skips character building entirely.
                length = (byte) ((byte) (int) (lookup[lookupIndex] ^ 0xd37dc2c151063f45L)
                        + (int) (KeyIssuedEvent.lengthSeed ^ 0xd37dc2c151063f45L));
            }
            // With a length of 0 or less, no characters are appended and the map key is the empty
            // string.
            if (length > 0) {
                int branch = branchLeft + 77;
                branchRight = branch % 128;
                int branchParity = branch % 2;
                // The start index combines positionOffset, the length and the low 32 bits of
                // offsetSeed XOR the long constant, plus 1 when the fallback path ran. The int
                // additions wrap on overflow.
                state.position = positionOffset + length - 2 + (int) (KeyIssuedEvent.offsetSeed ^ 0xd37dc2c151063f45L) + ((fallback ^ 1) != 1 ? 1 : 0);
                int seedChar = KeyIssuedEvent.charSeed;
                Object appended;
                try {
                    // The helper gets the state, charSeedOffset, charSeed and the builder, and
                    // returns an object that is then cast to StringBuilder.
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = seedChar;
                    args[1] = charSeedOffset;
                    args[0] = state;
                    HashMap cache = ReflectiveLoader.methodCache;
                    Object method = cache.get(-986246764);
                    if (method == null) {
                        int classOffset = 1041 - View.getDefaultSize(0, 0);
                        Class loaded = (Class) ReflectiveLoader.loadClass((char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 40755),
                                classOffset, MotionEvent.axisFromString("") + 21);
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        decodeString(one, zero, (byte) (one - 1), name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[4];
                        types[0] = Object.class;
                        types[2] = types[1] = int.class;
                        types[3] = Object.class;
                        method = loaded.getMethod(methodName, types);
                        cache.put(-986246764, method);
                    }
                    appended = ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((StringBuilder) appended).append(state.currentChar);
                // The first character becomes the base for the running sum that the loop below
                // builds.
                state.previousChar = state.currentChar;
                byte[] data = KeyIssuedEvent.encodedData;
                if (data != null) {
                    int branchNext = branchRight + 31;
                    branchLeft = branchNext % 128;
                    int dataLength;
                    byte[] decoded;
                    if (branchNext % 2 != 0) {
                        dataLength = data.length;
                        decoded = new byte[dataLength];
                    } else {
                        dataLength = data.length;
                        decoded = new byte[dataLength];
                    }
                    for (int index = 0; index < dataLength; index++) {
                        decoded[index] = (byte) (int) (data[index] ^ 0xd37dc2c151063f45L);
                    }
                    data = decoded;
                }
                // hasData only records whether encodedData is non-null; the loop reads the static
                // array directly, not the XOR copy.
                int hasData = data != null ? 1 : 0;
                int next = 1;
                // Starts at index 1 because the first character was already appended, so exactly
                // length characters are produced when length is positive.
                while (true) {
                    state.index = next;
                    if (state.index >= length) {
                        break;
                    }
                    if (hasData == 0) {
                        state.position--;
                        throw null;
                    }
                    // Casting to byte keeps only the low eight bits of the XOR, so only the
                    // constant's low byte affects the value. position falls by one per character
                    // and must stay inside encodedData, or the array access throws.
                    byte value = (byte) (int) (KeyIssuedEvent.encodedData[state.position--] ^ 0xd37dc2c151063f45L);
                    // Each character is the previous one plus the masked byte, for example a byte
                    // of 2 with charOffset 43 and charMask 0 adds 45, and the char cast wraps the
                    // sum at 16 bits.
                    builder.append(state.currentChar = (char) (state.previousChar + ((byte) (value + charOffset) ^ charMask)));
                    state.previousChar = state.currentChar;
                    next = state.index + 1;
                }
            }
            // Both branches below store this same string in result[0].
            String decodedName = builder.toString();
            int branch = branchRight + 39;
            branchLeft = branch % 128;
            if (branch % 2 != 0) {
                int trap = 54 / 0;
                result[0] = decodedName;
            } else {
                result[0] = decodedName;
            }
            // singletonMap gives an immutable one-entry map; the 1 is boxed to an Integer, which
            // satisfies the Number value type.
            Map map = Collections.singletonMap(((String) result[0]).intern(), 1);
            int guardNext = guardRight + 95;
            guardLeft = guardNext % 128;
            int guardNextParity = guardNext % 2;
            // entries is assigned last, so a failure at any earlier step leaves no constructed
            // event.
            this.entries = map;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword lets the compiler treat this path as
            // ending, even though the final field is not assigned on it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Resets the seeds and encodedData to fixed values, so calling it again restores the state the
     * constructor expects.
     */
    public static void initConstants() {
        lengthSeed = 1359363951;
        offsetSeed = 1166449362;
        encodedData = new byte[]{-98, -117, -98, -92, 93, 57, -84, -86, 69};
        charSeed = 1833060609;
    }

    /**
     * The delta table decodeString walks once a name is longer than one character.
     */
    public static void initKeyBytes() {
        keyBytes = new byte[]{15, -98, 36, -48};
    }

    /**
     * Builds a string from the key byte table; the result is used as a reflected method name.
     */
    public static void decodeString(byte base, int lengthFactor, int offsetFactor, Object[] out) {
        // Factors are scaled by 4, so one step of lengthFactor adds four characters and one step
        // of offsetFactor moves four entries through keyBytes.
        int scaledLength = lengthFactor * 4;
        int keyIndex = offsetFactor * 4 + 4;
        // The first character is base plus 67, before any delta is added.
        int start = base + 67;
        // The array has 1 - 4*lengthFactor slots, so lengthFactor must be 0 or negative; 0 gives a
        // single slot, and -1 gives five.
        byte[] bytes = new byte[1 - scaledLength];
        int last = 0 - scaledLength;
        byte[] key = KeyIssuedEvent.keyBytes;
        int position;
        int current;
        // A null keyBytes changes only the first character; a longer name would still read key in
        // the loop.
        if (key == null) {
            position = 0;
            current = last + keyIndex++;
        } else {
            position = 0;
            current = start;
        }
        while (true) {
            // new String(bytes, 0) puts each byte in a char's low eight bits with a zero high
            // byte, so every character falls in 0..255.
            bytes[position] = (byte) current;
            int nextPosition = position + 1;
            // The loop stops after writing index last, so with lengthFactor 0 it returns after one
            // character without reading key.
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            // With lengthFactor -1 and offsetFactor -1, keyIndex starts at 0 and the four deltas
            // key[0] through key[3] are added in turn to produce characters two to five.
            byte delta = key[keyIndex];
            keyIndex++;
            position = nextPosition;
            current = delta + current;
        }
    }

    /**
     * Updates the guard counters and returns the same map instance built by the constructor on
     * every call.
     */
    @Override
    public final Map<String, Number> getEntries() {
        int guard = KeyIssuedEvent.guardLeft;
        int first = guard + 1;
        guardRight = first % 128;
        int firstParity = first % 2;
        int second = guard + 109;
        guardRight = second % 128;
        if (second % 2 == 0) {
            throw null;
        }
        return entries;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unwrapped and
        // checked exceptions escape without being declared.
        throw (T) thrown;
    }
}
