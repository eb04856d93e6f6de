/*
 * Builds a key-revoked statistics event whose only entry maps a rebuilt string to -1, using the
 * same scheme of reflected helpers and shared methodCache ids as the issued event, with its own
 * seeds, encodedData and keyBytes. The constructor gets a length, and optionally a start index,
 * from helpers, then lets a third helper supply the first character. It then builds the rest from
 * encodedData, choosing one of two update rules per character by the parity of a counter. The
 * static initializer has to fill keyBytes and the constants before the constructor runs, because
 * decodeString rebuilds the helper names from keyBytes.
 */
package app.keystats;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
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
 * Statistics event emitted when a key is revoked.
 */
public final class KeyRevokedEvent extends BaseStatisticsEvent {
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
     * Written once at the end of the constructor and returned unchanged by getEntries.
     */
    public final Map<String, Number> entries;

    static {
        // keyBytes is set before initConstants so decodeString can run as soon as the first helper
        // lookup needs it.
        initKeyBytes();
        branchLeft = 0;
        branchRight = 1;
        guardLeft = 0;
        guardRight = 1;
        initConstants();
        AudioTrack.getMaxVolume();
        android.os.Process.getThreadPriority(0);
        View.combineMeasuredStates(0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getEdgeSlop();
        // With guardLeft at its starting value 0, guardRight becomes 107.
        int guard = guardLeft + 107;
        guardRight = guard % 128;
        int guardParity = guard % 2;
    }

    /**
     * Produces a single entry holding the interned rebuilt string mapped to -1; all failures,
     * checked or not, leave through sneakyThrow.
     */
    public KeyRevokedEvent() {
        super(StatisticsEvent.EventType.KEY_REVOKED);
        try {
            int guard = guardLeft + 39;
            guardRight = guard % 128;
            int guardParity = guard % 2;
            // The shift by 16 reduces any fading-edge length below 65536 to 0, so charOffset is 0.
            short charOffset = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
            // Color.green(0) is 0, leaving only the constant.
            int charSeedOffset = Color.green(0) - 1478867895;
            // This is the same shifted value as charOffset, so charMask is also 0 for normal
            // fading-edge lengths.
            byte charMask = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
            float pointLength = PointF.length(0.0F, 0.0F);
            // The length of the zero vector is 0, its sign is 0, and lengthOffset is -36.
            int lengthOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) - 36;
            // Only the low byte of the modifier meta-state mask, taken as a signed byte, is
            // subtracted from the constant.
            int positionOffset = 2056900028 - (byte) KeyEvent.getModifierMetaStateMask();
            // State shared with the reflected character helper: position, index and the current
            // and previous characters.
            DecodeState3 state = new DecodeState3();
            StringBuilder builder = new StringBuilder();
            int seed = KeyRevokedEvent.lengthSeed;
            int length;
            try {
                Object[] args = new Object[2];
                args[1] = seed;
                args[0] = lengthOffset;
                HashMap cache = ReflectiveLoader.methodCache;
                // Id -1649818114 names the two-int helper, and methodCache is shared state, so one
                // resolution serves every later lookup with that id.
                Object method = cache.get(-1649818114);
                if (method == null) {
                    // indexOf on two empty strings is 0 and getPackedPositionGroup(0L) is 0, so
                    // the loader gets 1199 and a zero char. Color.blue(0) adds nothing to 20.
                    int classOffset = TextUtils.indexOf("", "") + 1199;
                    Class loaded = (Class) ReflectiveLoader.loadClass((char) ExpandableListView.getPackedPositionGroup(0L), classOffset,
                            Color.blue(0) + 20);
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    Object[] name = new Object[1];
                    // This decodeString takes offsetFactor, lengthFactor, base in that order, so
                    // 0x33 here is the base and the name is one character long.
                    decodeString(zero, zeroCopy, (byte) (zeroCopy | 0x33), name);
                    String methodName = (String) name[0];
                    Class[] types = new Class[2];
                    types[1] = types[0] = int.class;
                    method = loaded.getMethod(methodName, types);
                    cache.put(-1649818114, method);
                }
                // A null receiver works because the helper is static; the Integer result is
                // unboxed into length.
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int fallback;
            // The fallback path runs only when length is -1 and branchLeft + 105 is odd; otherwise
            // the helper's length is used as returned.
            if (length == -1) {
                int branch = branchLeft + 105;
                branchRight = branch % 128;
                if (branch % 2 != 0) {
                    fallback = 1;
                } else {
                    fallback = 0;
                }
            } else {
                fallback = 0;
            }
            // Fallback: every byte of encodedData is passed through helper 1171720152, then the
            // length is recomputed from one indexed byte.
            if (fallback != 0) {
                byte[] data = KeyRevokedEvent.encodedData;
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
                                // MeasureSpec.getSize(0) is 0, so classOffset is 346.
                                int classOffset = View.MeasureSpec.getSize(0) + 346;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                // Color.rgb(0, 0, 0) is opaque black, -16777216, so the third
                                // argument works out to 27.
                                Class loaded = (Class) ReflectiveLoader.loadClass((char) (54152
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)), classOffset,
                                        -16777189 - Color.rgb(0, 0, 0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeString(zero, zeroCopy, (byte) zeroCopy, name);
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
                // getClass on a null array reference throws NullPointerException, which ends the
                // fallback when encodedData is absent.
                data.getClass();
                // The lookup uses the static array, while the index comes from the helper called
                // with positionOffset and offsetSeed.
                byte[] lookup = KeyRevokedEvent.encodedData;
                int offset = KeyRevokedEvent.offsetSeed;
                int lookupIndex;
                try {
                    Object[] args = new Object[2];
                    args[1] = offset;
                    args[0] = positionOffset;
                    HashMap cache = ReflectiveLoader.methodCache;
                    Object method = cache.get(-1649818114);
                    if (method == null) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        int classOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1200;
                        Class loaded = (Class) ReflectiveLoader.loadClass((char) (-1 - ImageFormat.getBitsPerPixel(0)), classOffset,
                                20 - (ViewConfiguration.getLongPressTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        decodeString(zero, zeroCopy, (byte) (zeroCopy | 0x33), name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[2];
                        types[1] = types[0] = int.class;
                        method = loaded.getMethod(methodName, types);
                        cache.put(-1649818114, method);
                    }
                    // lookupIndex must be a valid index into encodedData, or the read below
                    // throws.
                    lookupIndex = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Narrowing to byte wraps the sum into -128..127, so a negative result skips the
                // character loop.
                length = (byte) ((byte) (int) (lookup[lookupIndex] ^ 0xd37dc2c151063f45L)
                        + (int) (KeyRevokedEvent.lengthSeed ^ 0xd37dc2c151063f45L));
            }
            // A length of zero or less leaves the builder empty, so the key becomes the empty
            // string.
            if (length > 0) {
                // The start index adds the low 32 bits of offsetSeed XOR the long constant, plus 1
                // when the fallback ran; the sum wraps on int overflow.
                state.position = positionOffset + length - 2 + (int) (KeyRevokedEvent.offsetSeed ^ 0xd37dc2c151063f45L) + fallback;
                int seedChar = KeyRevokedEvent.charSeed;
                int hasData;
                Object appended;
                try {
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = seedChar;
                    args[1] = charSeedOffset;
                    // hasData is cleared here and set to 1 below only if encodedData is non-null.
                    hasData = 0;
                    args[0] = state;
                    HashMap cache = ReflectiveLoader.methodCache;
                    Object method = cache.get(-986246764);
                    if (method == null) {
                        // Color.argb(0, 0, 0, 0) is 0, and a packed child position has its sign
                        // bit set, so its sign is -1 and the third argument is 20.
                        int classOffset = 1041 - Color.argb(0, 0, 0, 0);
                        char classKey = (char) (40755 - View.MeasureSpec.getSize(0));
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class loaded = (Class) ReflectiveLoader.loadClass(classKey, classOffset,
                                19 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        // offsetFactor and lengthFactor are 0 and base is 1, so the name is a
                        // single character.
                        decodeString(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                        String methodName = (String) name[0];
                        Class[] types = new Class[4];
                        types[0] = Object.class;
                        types[2] = types[1] = int.class;
                        types[3] = Object.class;
                        method = loaded.getMethod(methodName, types);
                        cache.put(-986246764, method);
                    }
                    // The helper gets state, charSeedOffset, charSeed and the builder, and its
                    // result is used as the StringBuilder that takes the first character.
                    appended = ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((StringBuilder) appended).append(state.currentChar);
                // The first character seeds the running value for the loop.
                state.previousChar = state.currentChar;
                byte[] data = KeyRevokedEvent.encodedData;
                if (data != null) {
                    int branch = branchLeft + 29;
                    branchRight = branch % 128;
                    int branchParity = branch % 2;
                    int dataLength = data.length;
                    byte[] decoded = new byte[dataLength];
                    for (int index = 0; index < dataLength; index++) {
                        decoded[index] = (byte) (int) (data[index] ^ 0xd37dc2c151063f45L);
                    }
                    data = decoded;
                }
                // Only the null check on encodedData matters here; the XOR copy itself is not read
                // later.
                if (data != null) {
                    hasData = 1;
                }
                // Index 0 is already filled by the helper, so the loop adds characters 1 through
                // length - 1.
                state.index = 1;
                // With hasData 0, throw null raises a NullPointerException after position has been
                // lowered by one.
                while (state.index < length) {
                    if (hasData == 0) {
                        state.position--;
                        throw null;
                    }
                    // The parity of branchLeft + 93 picks the rule. The odd case moves position
                    // down and adds the masked byte to previousChar. The even case moves position
                    // up and shifts previousChar right by the masked product of byte and
                    // charOffset.
                    int branch = branchLeft + 93;
                    branchRight = branch % 128;
                    if (branch % 2 == 0) {
                        byte value = (byte) (int) (KeyRevokedEvent.encodedData[state.position++] * -3207193224074084539L);
                        state.currentChar = (char) (state.previousChar >> ((byte) (value * charOffset) & charMask));
                    } else {
                        byte value = (byte) (int) (KeyRevokedEvent.encodedData[state.position--] ^ 0xd37dc2c151063f45L);
                        state.currentChar = (char) (state.previousChar + ((byte) (value + charOffset) ^ charMask));
                    }
                    // With charOffset and charMask both 0, the odd rule adds the raw XORed byte,
                    // for example a byte of -3 lowers the previous character by 3.
                    builder.append(state.currentChar);
                    state.previousChar = state.currentChar;
                    state.index++;
                    // branchLeft is updated from branchRight, so the rule used in the next pass
                    // depends on this step.
                    int branchNext = branchRight + 17;
                    branchLeft = branchNext % 128;
                    int branchNextParity = branchNext % 2;
                }
            }
            // The value -1 sets this event apart from the issued event's 1; singletonMap makes the
            // entry immutable.
            Map map = Collections.singletonMap(builder.toString().intern(), -1);
            int guardNext = guardRight + 81;
            guardLeft = guardNext % 128;
            int guardNextParity = guardNext % 2;
            // Assigned only after every step succeeds, so a failed construction never yields a
            // partly built event.
            this.entries = map;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword marks this path as ending for
            // the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Restores the fixed seeds and encodedData that the constructor reads; repeated calls give the
     * same values.
     */
    public static void initConstants() {
        lengthSeed = 1359363944;
        offsetSeed = -731902714;
        encodedData = new byte[]{67, -68, 67, 73, 6, -30, 81, 95, 69};
        charSeed = 153322311;
    }

    /**
     * Builds a string from the key byte table; the result is used as a reflected method name.
     */
    public static void decodeString(int offsetFactor, short lengthFactor, short base, Object[] out) {
        // Reversed from the issued version: keyIndex falls as offsetFactor grows, so offsetFactor
        // 1 starts at key[0].
        int keyIndex = 4 - offsetFactor * 4;
        // The first character is base plus 67, before any delta is added.
        int current = base + 67;
        // The array has 4*lengthFactor + 1 slots, so lengthFactor must be 0 or more; 0 gives a
        // one-character name.
        int last = lengthFactor * 4;
        byte[] bytes = new byte[last + 1];
        byte[] key = KeyRevokedEvent.keyBytes;
        int position = -1;
        // When keyBytes is null, the first character also includes the starting keyIndex, and
        // keyIndex moves up by one.
        if (key == null) {
            position = -1;
            current = keyIndex++ + current;
        }
        while (true) {
            position++;
            bytes[position] = (byte) current;
            // new String(bytes, 0) uses a zero high byte, so each character equals its byte read
            // as 0..255.
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            // With lengthFactor 1 and offsetFactor 1, deltas key[0] to key[3] are added in turn to
            // form characters two to five.
            byte delta = key[keyIndex];
            keyIndex++;
            current += delta;
        }
    }

    /**
     * The four-entry delta table decodeString reads once a name is longer than one character.
     */
    public static void initKeyBytes() {
        keyBytes = new byte[]{122, -95, 95, 69};
    }

    /**
     * Advances the guard counters, then returns the same map instance the constructor built.
     */
    @Override
    public final Map<String, Number> getEntries() {
        int guard = KeyRevokedEvent.guardLeft;
        int first = guard + 39;
        guardRight = first % 128;
        if (first % 2 == 0) {
            int trap = 27 / 0;
        }
        guard += 5;
        guardRight = guard % 128;
        int guardParity = guard % 2;
        // The map is immutable, so callers cannot change the entry through this reference.
        return entries;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast a no-op at runtime, so the throwable is rethrown
        // unwrapped and undeclared.
        throw (T) thrown;
    }
}
