/*
 * Builds a string by combining each char of key192 with a keystream derived from encryptedInput64,
 * key64 and lengthRem, and stores it in slot 0 of the caller's array. Each output position calls
 * four static helper methods, which ReflectiveLoader finds and its methodCache keeps under fixed
 * integer keys. These helpers choose state indices and produce the next mixing char, and the
 * shared IndexHolder carries the position and a value between them. unpackString builds short
 * method names from encryptedValues, and sneakyThrow rethrows whatever a helper throws. The static
 * initializer fills the table and the keys before any call.
 */
package app.crypto;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.IndexHolder;

import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class StringDecryptor {
    /**
     * Byte steps that unpackString adds one at a time to build a name; initTable fills this during
     * class initialization.
     */
    public static byte[] encryptedValues = null;
    public static int key2;
    public static char key3;
    public static long key1;
    public static int seedA;
    public static int seedB;
    public static int seedC;
    public static int seedD;


    static {
        StringDecryptor.initTable();
        StringDecryptor.seedA = 0;
        StringDecryptor.seedB = 1;
        StringDecryptor.seedC = 0;
        StringDecryptor.seedD = 1;
        initKeys();

        StringDecryptor.seedD = (StringDecryptor.seedC + 95) % 128;
        int parity = StringDecryptor.seedD % 2;
    }

    public static void initKeys() {
        StringDecryptor.key2 = -1699719012;
        StringDecryptor.key3 = '\u08c1';
        StringDecryptor.key1 = -2217771588362676068L;
    }

    public static void decryptString(char key64, int lengthRem, String encryptedInput64, String key192, Object[] input64DecodedAsChars) {
        char[] chars = key192.toCharArray();
        char[] keyChars = encryptedInput64.toCharArray();
        char[] seedChars = new char[]{0, 0, 0, 0};
        StringDecryptor.seedB = (StringDecryptor.seedA + 125) % 128;
        int parity = StringDecryptor.seedB % 2;
        IndexHolder indexHolder = new IndexHolder();
        char[] keyState = new char[keyChars.length];
        char[] charState = new char[seedChars.length];
        System.arraycopy(keyChars, 0, keyState, 0, keyChars.length);
        System.arraycopy(seedChars, 0, charState, 0, seedChars.length);
        // keyState needs at least one char here, and the loop reads keyState up to position 3, so
        // encryptedInput64 needs four chars once the output reaches four positions.
        keyState[0] = (char) (keyState[0] ^ key64);
        charState[2] = (char) (charState[2] + lengthRem);
        // One output char per char of key192; an empty key192 gives an empty string without
        // calling any helper.
        char[] output = new char[chars.length];
        indexHolder.index = 0;
        while (indexHolder.index < output.length) {
            StringDecryptor.seedA = (StringDecryptor.seedB + 33) % 128;
            int loopParity = StringDecryptor.seedA % 2;
            // Helper methods are resolved reflectively once and kept in the loader's cache
            HashMap methodCache;
            int firstIndex;
            try {
                Object[] args = {indexHolder};
                methodCache = ReflectiveLoader.methodCache;
                // On a cache miss the class comes from ReflectiveLoader.loadClass with arguments
                // computed from platform calls at run time, and the method name comes from
                // unpackString. Later positions and calls reuse the cached Method.
                Object method = methodCache.get(257907309);
                if (method == null) {
                    int classIndex = 646 - ImageFormat.getBitsPerPixel(0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    float minVolume = AudioTrack.getMinVolume();
                    Class loaded = (Class) ReflectiveLoader.loadClass((char) (22489 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                            classIndex, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 19);
                    byte nameSeed = (byte) 1;
                    byte nameOffset = (byte) (nameSeed - 1);
                    Object[] name = new Object[1];
                    unpackString(nameOffset, nameSeed, nameOffset, name);
                    method = loaded.getMethod((String) name[0], Object.class);
                    methodCache.put(257907309, method);
                }
                // This result indexes the four-slot charState, so it must lie in 0..3.
                firstIndex = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            int secondIndex;
            try {
                Object[] args = {indexHolder};
                Object method = methodCache.get(-389344561);
                if (method == null) {
                    int classIndex = 17 - KeyEvent.getDeadChar(0, 0);
                    method = ((Class) ReflectiveLoader.loadClass((char) (Color.red(0) + 44323), classIndex, View.combineMeasuredStates(0, 0) + 17))
                            .getMethod("q", Object.class);
                    methodCache.put(-389344561, method);
                }
                // secondIndex indexes both keyState and charState, so it must be valid for both
                // arrays.
                secondIndex = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            // The third helper receives the holder, the key char at index % 4 multiplied by 32718,
            // and the state char at firstIndex; its return value is ignored.
            int keyProduct = keyState[indexHolder.index % 4] * 32718;
            char stateChar = charState[firstIndex];
            try {
                Object[] args = new Object[3];
                args[2] = (int) stateChar;
                args[1] = keyProduct;
                args[0] = indexHolder;
                Object method = methodCache.get(-589121595);
                if (method == null) {
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int classIndex = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 768;
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Class loaded = (Class) ReflectiveLoader.loadClass((char) (52456
                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)), classIndex,
                            Color.red(0) + 18);
                    byte nameSeed = (byte) 0;
                    byte nameOffset = nameSeed;
                    Object[] name = new Object[1];
                    unpackString(nameOffset, nameSeed, nameOffset, name);
                    String methodName = (String) name[0];
                    Class[] parameterTypes = new Class[3];
                    parameterTypes[0] = Object.class;
                    parameterTypes[2] = parameterTypes[1] = int.class;
                    method = loaded.getMethod(methodName, parameterTypes);
                    methodCache.put(-589121595, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            int stateProduct = keyState[secondIndex] * 32718;
            char nextStateChar = charState[firstIndex];
            char mixed;
            try {
                Object[] args = new Object[2];
                args[1] = (int) nextStateChar;
                args[0] = stateProduct;
                Object method = methodCache.get(1004593538);
                if (method == null) {
                    int classIndex = (ViewConfiguration.getEdgeSlop() >> 16) + 1370;
                    Class loaded = (Class) ReflectiveLoader.loadClass((char) View.resolveSize(0, 0), classIndex,
                            17 - (ViewConfiguration.getPressedStateDuration() >> 16));
                    Class[] parameterTypes = new Class[2];
                    parameterTypes[1] = parameterTypes[0] = int.class;
                    method = loaded.getMethod("t", parameterTypes);
                    methodCache.put(1004593538, method);
                }
                // The fourth helper must return a Character, or the cast throws
                // ClassCastException.
                mixed = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            // The new char replaces the state at secondIndex, and the key char there becomes
            // indexHolder.value as read after the helpers ran, so each step feeds the next one.
            charState[secondIndex] = mixed;
            char keyChar = keyState[secondIndex] = indexHolder.value;
            int position = indexHolder.index;
            // The key char is XORed with the input char and with three values taken from key1,
            // key2 and key3 under the same 64-bit mask; the final (char) cast keeps only the low
            // 16 bits.
            output[position] = (char) (int) (keyChar ^ chars[position] ^ (StringDecryptor.key1 ^ 0xe138e47d9ab0589cL)
                    ^ (int) (StringDecryptor.key2 ^ 0xe138e47d9ab0589cL)
                    ^ (char) (int) (StringDecryptor.key3 ^ 0xe138e47d9ab0589cL));
            indexHolder.index = position + 1;
        }
        input64DecodedAsChars[0] = new String(output);
    }

    /**
     * When encryptedValues is set, the first byte is 114 - 7 * len and each later byte adds the
     * next table entry, starting at entry 4 - 4 * pos. The result has 1 - 2 * diffFor1 bytes. With
     * diffFor1 equal to 0, as in both calls above, one byte is written and no entry is read.
     */
    public static void unpackString(int pos, short len, short diffFor1, Object[] input) {
        int tableIdx = 4 - pos * 4;
        int doubled = diffFor1 * 2;
        int current = 114 - len * 7;
        byte[] dest = new byte[1 - doubled];
        int last = 0 - doubled;
        byte[] table = encryptedValues;
        if (table == null) {
            current = tableIdx + last;
            ++tableIdx;
        }
        int destIdx = 0;
        while (true) {
            dest[destIdx] = (byte) current;
            if (destIdx == last) {
                break;
            }
            current += table[tableIdx];
            ++tableIdx;
            ++destIdx;
        }
        // The String(byte[], int) constructor makes each char the byte's unsigned value with a
        // zero high byte.
        input[0] = new String(dest, 0);
    }

    public static void initTable() {
        encryptedValues = new byte[]{68, -23, 65, 91};
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
