/*
 * Keeps one shared SecureEntryCache and, on the first request, moves a JSON list of entries from
 * SecureStorage into SecurePrefs as CacheEntry objects, then removes the old SecureStorage record.
 * Storage keys, default values and JSON field names are built at run time by decodeString and
 * transformChars instead of being written as literals. decodeString runs a 16-round Feistel-style
 * routine over pairs of ints, and both decoders fetch helper methods by reflection, caching each
 * Method in ReflectiveLoader.cache under an int key. loadEntries reads back the list that
 * getInstance writes, and the static cursor fields are counters that several methods update in
 * turn.
 */
package app.secure;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.e.c.BlockCipher;
import com.e.c.LongCursor;
import com.selbevia.origo.api.ForegroundScanner;
import com.selbevia.origo.api.MobileKeysManager;
import com.selbevia.origo.api.sds.SecureStorage;
import com.selbevia.origo.api.sds.internal.SecurePrefs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.slf4j.LoggerFactory;
import m8.JsonEncoder;
import org.slf4j.Logger;
import t8.TypeToken;
import loader.ReflectiveLoader;
import z9.CacheEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor and getInstance build the single object, while loadEntries, decodeString,
 * transformChars and decodeName are static and need no instance.
 */
public final class SecureEntryCache {
    /**
     * Per-instance logger, used only in getInstance to report a JSONException raised while the
     * stored array is parsed.
     */
    public final Logger logger = LoggerFactory.getILoggerFactory().getLogger(SecureEntryCache.class.getSimpleName());
    /**
     * Stays null until the first getInstance call, which assigns it before running the migration,
     * so later calls skip that work.
     */
    public static SecureEntryCache instance;
    /**
     * Set from MobileKeysManager's reader connection when the instance is first built; nothing
     * else in this class reads it.
     */
    public static ForegroundScanner provider;
    /**
     * XORed with a fixed constant in transformChars to form the mask applied to every decoded
     * value.
     */
    public static final long salt = 1227400516782865722L;
    /**
     * Key material for decodeString: each element is passed through a reflectively loaded
     * int-to-int method before the block rounds use it.
     */
    public static final int[] keyInts;
    /**
     * Byte deltas that decodeName adds together to build method names; initKeyBytes assigns it
     * during static initialisation.
     */
    public static byte[] keyBytes = null;
    /**
     * Each cursor update adds an odd constant to one cursor and stores the sum mod 128 in another,
     * so after an update a value stays in 0..127; for example, cursorC 0 plus 115 gives cursorD
     * 115.
     */
    public static int cursorA;
    public static int cursorB;
    public static int cursorC;
    public static int cursorD;

    static {
        // Runs before any other step of the block, so keyBytes is already assigned when decodeName
        // is first reached through a decoder.
        initKeyBytes();
        cursorA = 0;
        cursorB = 1;
        cursorC = 0;
        cursorD = 1;
        keyInts = new int[]{};
    }

    /**
     * Decodes three strings and interns them, which puts them in the JVM string pool; the returned
     * references are discarded.
     */
    public SecureEntryCache() {
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] first = new Object[1];
        // The length argument is 17 plus the sign of complexToFloat(0), the sign term being 0 when
        // that float is zero.
        decodeString(new int[]{}, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 17, first);
        ((String) first[0]).intern();
        Object[] second = new Object[1];
        // Shifting the fling velocity right by 16 gives 0 for any value below 65536, making the
        // length 47.
        decodeString(new int[]{}, 47 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), second);
        ((String) second[0]).intern();
        float minVolume = AudioTrack.getMinVolume();
        Object[] third = new Object[1];
        decodeString(new int[]{}, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 47, third);
        ((String) third[0]).intern();
    }

    /**
     * Reads the JSON that getInstance stored in SecurePrefs under the decoded key, falling back to
     * the decoded default, and turns it into a raw List of CacheEntry.
     */
    public static List loadEntries() {
        Object[] keyResult = new Object[1];
        decodeString(new int[]{}, 17 - TextUtils.indexOf("", "", 0, 0), keyResult);
        String string = ((String) keyResult[0]).intern();
        Object[] defaultResult = new Object[1];
        transformChars("", Color.alpha(0) + 54751, defaultResult);
        String json = SecurePrefs.readString(string, ((String) defaultResult[0]).intern());
        // The anonymous subclass keeps the generic type List<CacheEntry> at run time, which
        // erasure would otherwise drop, so the decoder knows the element type.
        TypeToken typeToken = new TypeToken<List<CacheEntry>>() {
        };
        // A new TypeToken is built from the captured type, and JsonEncoder uses it to create the
        // typed list.
        List list = new JsonEncoder().fromJson(json, new TypeToken<>(typeToken.type));
        int counter = cursorC + 115;
        cursorD = counter % 128;
        if (counter % 2 == 0) {
            int unused = 42 / 0;
        }
        return list;
    }

    /**
     * Returns the shared instance; on the first call it also creates it, stores the reader
     * connection, migrates stored entries and then deletes the old record.
     */
    public static SecureEntryCache getInstance() {
        int counter = cursorC + 117;
        cursorD = counter % 128;
        boolean missing;
        if (counter % 2 == 0) {
            SecureEntryCache current = instance;
            int unused = 89 / 0;
            missing = current == null;
        } else {
            missing = instance == null;
        }
        // This block runs only while instance is null, and instance is assigned on its first line,
        // so a later call goes straight to the return.
        if (missing) {
            instance = new SecureEntryCache();
            // The provider is fetched after instance is assigned, so the new object is already in
            // place when this call runs.
            provider = MobileKeysManager.getInstance().getReaderConnection();
            SecureEntryCache secureEntryCache = instance;
            Object[] keyResult = new Object[1];
            decodeString(new int[]{}, 17 - Color.red(0), keyResult);
            String string = ((String) keyResult[0]).intern();
            Object[] defaultResult = new Object[1];
            transformChars("", View.MeasureSpec.getSize(0) + 54751, defaultResult);
            // Reads the old record from SecureStorage, returning the decoded default when the key
            // is absent.
            String secureString = SecureStorage.getSecureString(string, ((String) defaultResult[0]).intern());
            try {
                // The JSONArray constructor throws JSONException for text that is not an array;
                // the catch below logs it and control still reaches the removal step.
                JSONArray jSONArray = new JSONArray(secureString);
                Object[] emptyResult = new Object[1];
                transformChars("", 54751 - ExpandableListView.getPackedPositionType(0L), emptyResult);
                // Re-encodes the stored entries as CacheEntry JSON
                if (!Objects.equals(secureString, ((String) emptyResult[0]).intern()) && jSONArray.length() > 0) {
                    // Nothing is written when the stored text equals the decoded default or the
                    // array is empty; the old key is still removed afterwards.
                    int migrateCounter = cursorC + 5;
                    cursorD = migrateCounter % 128;
                    int i = 0;
                    // Only the first element is probed: a non-empty value under the probe field
                    // selects the first field layout for the whole array, otherwise the second.
                    JSONObject firstObject = jSONArray.getJSONObject(0);
                    Object[] probeResult = new Object[1];
                    // The length argument is 1 plus the key repeat timeout shifted right by 16,
                    // which is 1 for any timeout below 65536; two input ints yield up to four
                    // chars.
                    decodeString(new int[]{-1142396651, 955379688}, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1, probeResult);
                    if (!firstObject.optString(((String) probeResult[0]).intern(), "").isEmpty()) {
                        ArrayList arrayList = new ArrayList<>();
                        // Elements are converted in order until the first one whose primary field
                        // is empty; the loop breaks there, so that element and all after it are
                        // dropped.
                        while (i < jSONArray.length()) {
                            JSONObject jSONObject4 = jSONArray.getJSONObject(i);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Object[] primaryResult = new Object[1];
                            // The sign of uptimeMillis is the length argument, giving 1 whenever
                            // uptime is above zero.
                            decodeString(new int[]{1974926231, 1630755806}, uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1, primaryResult);
                            String optString4 = jSONObject4.optString(((String) primaryResult[0]).intern(), "");
                            if (optString4.isEmpty()) {
                                break;
                            }
                            JSONObject jSONObject5 = jSONArray.getJSONObject(i);
                            Object[] secondaryResult = new Object[1];
                            decodeString(new int[]{-1142396651, 955379688}, (ViewConfiguration.getWindowTouchSlop() >> 8) + 1, secondaryResult);
                            String optString5 = jSONObject5.optString(((String) secondaryResult[0]).intern(), "");
                            JSONObject jSONObject6 = jSONArray.getJSONObject(i);
                            Object[] extraResult = new Object[1];
                            transformChars("", 17976 - TextUtils.indexOf("", '0', 0), extraResult);
                            String optString6 = jSONObject6.optString(((String) extraResult[0]).intern(), "");
                            JSONObject jSONObject7 = jSONArray.getJSONObject(i);
                            Object[] numberResult = new Object[1];
                            decodeString(new int[]{-397560044, 644081474}, -16777215 - Color.rgb(0, 0, 0), numberResult);
                            // optLong returns 0 when the number field is missing or not numeric.
                            long optLong = jSONObject7.optLong(((String) numberResult[0]).intern());
                            // The CacheEntry arguments are the number, the secondary field, the
                            // primary field and the extra field, an order that differs from the
                            // order of reading.
                            arrayList.add(new CacheEntry(optLong, optString5, optString4, optString6));
                            i++;
                            int loopCounter = cursorC + 21;
                            cursorD = loopCounter % 128;
                        }
                        // The converted list is serialised and written under the decoded target
                        // key, replacing any value already stored there.
                        String json = new JsonEncoder().toJson(arrayList);
                        Object[] targetResult = new Object[1];
                        decodeString(new int[]{}, MotionEvent.axisFromString("") + 18, targetResult);
                        SecurePrefs.putStringValue(((String) targetResult[0]).intern(), json);
                    } else {
                        // Second layout: the same loop shape and stop rule, but the field names
                        // are decoded from other inputs.
                        ArrayList arrayList2 = new ArrayList<>();
                        while (i < jSONArray.length()) {
                            int loopCounter = cursorD + 41;
                            cursorC = loopCounter % 128;
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            Object[] primaryResult = new Object[1];
                            // Thread ids below 4194304 shift to 0 here, giving a length of 7.
                            decodeString(new int[]{}, (android.os.Process.myTid() >> 22) + 7, primaryResult);
                            String optString = jSONObject.optString(((String) primaryResult[0]).intern(), "");
                            if (optString.isEmpty()) {
                                break;
                            }
                            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Object[] secondaryResult = new Object[1];
                            transformChars("", 43038 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), secondaryResult);
                            String optString2 = jSONObject2.optString(((String) secondaryResult[0]).intern(), "");
                            JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                            Object[] extraResult = new Object[1];
                            transformChars("", 14479 - Color.red(0), extraResult);
                            String optString3 = jSONObject3.optString(((String) extraResult[0]).intern(), "");
                            JSONObject jSONObject8 = jSONArray.getJSONObject(i);
                            Object[] numberResult = new Object[1];
                            decodeString(new int[]{}, 8 - (ViewConfiguration.getTouchSlop() >> 8), numberResult);
                            long optLong = jSONObject8.optLong(((String) numberResult[0]).intern());
                            // The arguments go in the same order as in the first branch: number,
                            // secondary, primary, extra.
                            arrayList2.add(new CacheEntry(optLong, optString2, optString, optString3));
                            i++;
                            int stepCounter = cursorC + 39;
                            cursorD = stepCounter % 128;
                        }
                        String json2 = new JsonEncoder().toJson(arrayList2);
                        Object[] targetResult = new Object[1];
                        decodeString(new int[]{}, android.os.Process.getGidForName("") + 18, targetResult);
                        SecurePrefs.putStringValue(((String) targetResult[0]).intern(), json2);
                    }
                }
            } catch (JSONException e) {
                // The log message is decoded only on this error path, and the exception is passed
                // along with it to the logger.
                Object[] messageResult = new Object[1];
                transformChars("", ExpandableListView.getPackedPositionGroup(0L) + 32789, messageResult);
                String message = ((String) messageResult[0]).intern();
                secureEntryCache.logger.error(message, e);
            }
            // Removal follows every outcome above: a completed migration, a skipped one, or a
            // parse failure.
            Object[] removeResult = new Object[1];
            decodeString(new int[]{}, 17 - (ViewConfiguration.getScrollDefaultDelay() >> 16), removeResult);
            String intern = ((String) removeResult[0]).intern();
            int storageCounter = SecureStorage.counter + 109;
            SecureStorage.counterBase = storageCounter % 128;
            int parity = storageCounter % 2;
            // Deletes the old record from SecureStorage's StringStore under the decoded key.
            SecureStorage.StringStore.remove(intern);
            if (parity == 0) {
                throw null;
            }
            int doneCounter = cursorC + 43;
            cursorD = doneCounter % 128;
            if (doneCounter % 2 == 0) {
                int unused = 12 / 0;
            }
        }
        // Read after the creation block, so a first call and a later call both return the same
        // object.
        SecureEntryCache result = instance;
        int returnCounter = cursorC + 125;
        cursorD = returnCounter % 128;
        if (returnCounter % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Gives keyBytes an empty array; decodeName reads deltas from this array only when it must
     * produce more than one byte.
     */
    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    // Decrypts pairs of ints into chars and stores the first `i` chars as a string in objArr[0]
    public static void decodeString(int[] iArr, int i, Object[] objArr) {
        // Any throwable from key setup, reflection or the rounds is caught at the bottom and
        // passed to rethrow, so checked exceptions reach the caller unwrapped.
        try {
            BlockCipher cipher = new BlockCipher();
            char[] cArr = new char[4];
            // Each input int becomes two chars, so two ints, one block, fill four output slots.
            char[] cArr2 = new char[iArr.length * 2];
            int[] keys = keyInts;
            int[] sizedKeys;
            // The mapped keys are computed twice: this first array only sets length3, while the
            // second pass supplies the values copied into the working key.
            if (keys != null) {
                int keyCount = keys.length;
                sizedKeys = new int[keyCount];
                for (int k = 0; k < keyCount; k++) {
                    int keyValue = keys[k];
                    int intValue;
                    try {
                        Object[] args = {keyValue};
                        HashMap cache = ReflectiveLoader.cache;
                        Object method = cache.get(-912037765);
                        // The method is looked up once and stored under -912037765; later calls
                        // and the second pass reuse the cached Method.
                        if (method == null) {
                            int offset = 1199 - Color.blue(0);
                            Class owner = (Class) ReflectiveLoader.invokeReflective((char) (ViewConfiguration.getKeyRepeatDelay() >> 16), offset,
                                    68 - AndroidCharacter.getMirror('0'));
                            byte start = (byte) 1;
                            byte count = (byte) (start - 1);
                            Object[] nameResult = new Object[1];
                            decodeName(start, count, (byte) count, nameResult);
                            method = owner.getMethod((String) nameResult[0], int.class);
                            cache.put(-912037765, method);
                        }
                        // Static call that maps one key int. If the invocation fails, the catch
                        // rethrows the underlying cause in place of the reflection wrapper, so
                        // callers see the original exception.
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    sizedKeys[k] = intValue;
                }
            } else {
                sizedKeys = keys;
            }
            int length3 = sizedKeys.length;
            int[] iArr5 = new int[length3];
            if (keys != null) {
                int length4 = keys.length;
                int[] iArr6 = new int[length4];
                for (int k = 0; k < length4; k++) {
                    int keyValue = keys[k];
                    int intValue;
                    try {
                        Object[] args = {keyValue};
                        HashMap cache = ReflectiveLoader.cache;
                        Object method = cache.get(-912037765);
                        if (method == null) {
                            int offset = (KeyEvent.getMaxKeyCode() >> 16) + 1199;
                            char seed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class owner = (Class) ReflectiveLoader.invokeReflective(seed, offset,
                                    (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 19);
                            byte start = (byte) 1;
                            byte count = (byte) (start - 1);
                            Object[] nameResult = new Object[1];
                            decodeName(start, count, (byte) count, nameResult);
                            method = owner.getMethod((String) nameResult[0], int.class);
                            cache.put(-912037765, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    iArr6[k] = intValue;
                }
                int keyCounter = cursorB + 53;
                cursorA = keyCounter % 128;
                keys = iArr6;
            }
            // Copies the mapped keys into iArr5, a working array that transformKeys can change
            // without altering keyInts.
            System.arraycopy(keys, 0, iArr5, 0, length3);
            cipher.index = 0;
            // One loop pass handles one block of two ints. No statement in this body changes
            // cipher.index directly, so it advances only through the reflective calls that receive
            // cipher.
            while (cipher.index < iArr.length) {
                int position = cipher.index;
                int firstWord = iArr[position];
                // The high and low 16 bits of each word become chars, and the left and right
                // halves are rebuilt from those pairs.
                char c0 = cArr[0] = (char) (firstWord >> 16);
                char c1 = cArr[1] = (char) firstWord;
                position++;
                int secondWord = iArr[position];
                char c2 = cArr[2] = (char) (secondWord >> 16);
                char c3 = cArr[3] = (char) secondWord;
                cipher.left = (c0 << 16) + c1;
                cipher.right = (c2 << 16) + c3;
                // transformKeys runs on the working key before and after each block, so the key
                // state a block sees depends on how many blocks came before it.
                BlockCipher.transformKeys(iArr5);
                // Each round XORs the left half with round key iArr5[round], applies
                // roundFunction, passes the result to a reflective call that yields the new right
                // half, and shifts the old right half into the left.
                for (int round = 0; round < 16; round++) {
                    int roundCounter = cursorA + 39;
                    cursorB = roundCounter % 128;
                    int a2 = BlockCipher.roundFunction(cipher.left ^= iArr5[round]);
                    int intValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = cipher;
                        args[2] = cipher;
                        args[1] = a2;
                        args[0] = cipher;
                        HashMap cache = ReflectiveLoader.cache;
                        Object method = cache.get(-290645099);
                        if (method == null) {
                            int offset = (byte) KeyEvent.getModifierMetaStateMask() + 1272;
                            method = ((Class) ReflectiveLoader.invokeReflective((char) (TextUtils.lastIndexOf("", '0') + 52674), offset,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 18))
                                    .getMethod("", Object.class, int.class, Object.class, Object.class);
                            cache.put(-290645099, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    cipher.left = cipher.right;
                    cipher.right = intValue;
                }
                // After sixteen rounds the halves are swapped back and XORed with iArr5[16] and
                // iArr5[17], so the working key needs at least 18 entries.
                int left = cipher.left;
                int right = cipher.right;
                int newRight = left ^ iArr5[16];
                cipher.right = newRight;
                int newLeft = right ^ iArr5[17];
                cipher.left = newLeft;
                // The char casts keep only 16 bits, so using >>> instead of >> makes no difference
                // to the chars produced.
                cArr[0] = (char) (newLeft >>> 16);
                cArr[1] = (char) newLeft;
                cArr[2] = (char) (newRight >>> 16);
                cArr[3] = (char) newRight;
                BlockCipher.transformKeys(iArr5);
                // Output position is twice the block index; with index 0 the four chars go to
                // slots 0 to 3.
                int i6 = cipher.index * 2;
                cArr2[i6] = cArr[0];
                cArr2[i6 + 1] = cArr[1];
                cArr2[i6 + 2] = cArr[2];
                cArr2[i6 + 3] = cArr[3];
                try {
                    Object[] args = {cipher, cipher};
                    HashMap cache = ReflectiveLoader.cache;
                    Object method = cache.get(-1411366379);
                    if (method == null) {
                        int offset = ExpandableListView.getPackedPositionGroup(0L) + 848;
                        Class owner = (Class) ReflectiveLoader.invokeReflective((char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16)
                                + 63478), offset, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 18);
                        byte start = (byte) 0;
                        byte count = (byte) start;
                        Object[] nameResult = new Object[1];
                        decodeName(start, count, (byte) count, nameResult);
                        method = owner.getMethod((String) nameResult[0], Object.class, Object.class);
                        cache.put(-1411366379, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            // Only the first i chars are kept, so i must not exceed twice the number of input
            // ints.
            objArr[0] = new String(cArr2, 0, i);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Decodes each char of str with the given key and stores the result in objArr[0]
    public static void transformChars(String str, int i, Object[] objArr) {
        try {
            // An empty str gives an empty array, both loops are skipped and the result is an empty
            // string.
            int startCounter = cursorB + 121;
            cursorA = startCounter % 128;
            char[] charArray = str.toCharArray();
            LongCursor longCursor = new LongCursor();
            // The key passed in is stored in the cursor object, which each reflective call
            // receives.
            longCursor.key = i;
            int length = charArray.length;
            long[] jArr = new long[length];
            longCursor.index = 0;
            while (longCursor.index < charArray.length) {
                int i3 = longCursor.index;
                int stepCounter = cursorA + 47;
                cursorB = stepCounter % 128;
                char c = charArray[i3];
                HashMap cache;
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = longCursor;
                    args[1] = longCursor;
                    args[0] = (int) c;
                    cache = ReflectiveLoader.cache;
                    Object method = cache.get(1052715703);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        int offset = 1354 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                        method = ((Class) ReflectiveLoader.invokeReflective((char) View.MeasureSpec.getMode(0), offset,
                                TextUtils.getTrimmedLength("") + 17))
                                .getMethod("", int.class, Object.class, Object.class);
                        cache.put(1052715703, method);
                    }
                    // Maps the current char to a long using the cursor state; that Method is
                    // cached under 1052715703.
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                // salt XOR the constant is a fixed mask; only the low 16 bits of the result
                // survive the char cast in the second pass.
                jArr[i3] = longValue ^ (salt ^ 0xd8da1f8c46d3caa8L);
                try {
                    Object[] args = {longCursor, longCursor};
                    // Reuses the cache map fetched by the first call; both loops cache this
                    // advancing method under -969532677, so whichever looks it up first stores it.
                    Object method = cache.get(-969532677);
                    if (method == null) {
                        int offset = -16777166 - Color.rgb(0, 0, 0);
                        method = ((Class) ReflectiveLoader.invokeReflective((char) (35926 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                offset, 16 - (ViewConfiguration.getPressedStateDuration() >> 16)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-969532677, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            // Second pass: the index is reset to 0 and each long is narrowed to a char.
            char[] cArr = new char[length];
            longCursor.index = 0;
            while (longCursor.index < charArray.length) {
                int i4 = longCursor.index;
                cArr[i4] = (char) (int) jArr[i4];
                try {
                    Object[] args = {longCursor, longCursor};
                    HashMap cache = ReflectiveLoader.cache;
                    Object method = cache.get(-969532677);
                    if (method == null) {
                        int offset = TextUtils.indexOf("", "", 0) + 50;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        method = ((Class) ReflectiveLoader.invokeReflective((char) ((convertQuartSecToDecDegrees > 0.0 ? 1
                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 35926), offset,
                                16 - View.MeasureSpec.getMode(0))).getMethod("", Object.class, Object.class);
                        cache.put(-969532677, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                int endCounter = cursorA + 29;
                cursorB = endCounter % 128;
            }
            // Builds the result from every narrowed char, so its length equals the length of str.
            objArr[0] = new String(cArr);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Builds a name from keyBytes, used to look up reflective methods
    public static void decodeName(int i, short s, short s2, Object[] objArr) {
        // The first byte is i + 65; each later byte adds the next keyBytes delta, starting at
        // index 4 - s2 * 4, and the name has s * 3 + 1 bytes.
        int value = i + 65;
        int position = 4 - s2 * 4;
        int last = s * 3;
        byte[] bytes = new byte[last + 1];
        byte[] data = keyBytes;
        int i3 = 0;
        // When keyBytes is null the start value is raised by last and the read position moves
        // forward by one.
        if (data == null) {
            value += last;
            position++;
        }
        while (true) {
            bytes[i3] = (byte) value;
            // With s equal to 0, last is 0, so one byte is written and the method returns before
            // keyBytes is read.
            if (i3 == last) {
                // The constructor with a high byte of 0 maps each byte to the char with its
                // unsigned value.
                objArr[0] = new String(bytes, 0);
                return;
            }
            i3++;
            value += data[position];
            position++;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased, so a checked throwable leaves this method without being
        // wrapped; the declared return value is never produced.
        throw (T) th;
    }
}
