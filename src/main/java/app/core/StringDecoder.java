/*
 * Rebuilds strings at run time from an encoded form. decryptString looks up each pair of
 * characters in a grid of width gridWidth and rewrites the pair by grid rules, shifts characters
 * outside those rules back by an offset, then XORs every character with a fixed mask. Methods that
 * map table characters and the key into grid characters are loaded by reflection, with names built
 * by decodeBytes. They are cached in ReflectiveLoader.methodCache under fixed integer keys, so
 * later calls reuse them. The static initializer assigns both tables before any instance exists,
 * and the constructor uses decryptString to name its logger.
 */
package app.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.state.ContentRepository;
import logconfig.LoggerProvider;
import loader.ReflectiveLoader;
import logging.Logger;
import logging.LoggerFactory;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class StringDecoder {

    /**
     * Grid characters. When non-null, each one is passed through the reflectively loaded character
     * method, giving the table that decoded pairs index into.
     */
    public static char[] charTable;
    /**
     * Passed through the same method as the table characters; the mapped char, not this value,
     * becomes the grid width.
     */
    public static char charKey;
    /**
     * Source of the running differences read by decodeBytes; its length also becomes the start
     * byte of one method name.
     */
    public static byte[] byteTable = null;
    public static int decodeCounter;
    public static int decodeStep;
    public static int flagCounter;
    public static int flagStep;
    /**
     * Logger obtained in the constructor under a name produced by decryptString.
     */
    public final Logger provider;
    /**
     * Set to false in the constructor and read through getEnabled.
     */
    public boolean enabled;

    static {
        // Both tables are assigned here, before any instance exists, because the constructor
        // decodes a string from them.
        initByteTable();
        decodeCounter = 0;
        decodeStep = 1;
        flagCounter = 0;
        flagStep = 1;
        initCharTable();
        TextUtils.indexOf("", '0');
        TextUtils.indexOf("", '0', 0);
        int step = flagStep + 39;
        flagCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    public StringDecoder() {
        LoggerFactory factory = LoggerProvider.getFactory();
        // getAbsoluteGravity leaves a gravity of 0 unchanged, so the length is 22;
        // getPackedPositionChild reports a group position such as 0L as -1, so the offset is 43.
        int length = 22 - Gravity.getAbsoluteGravity(0, 0);
        byte offset = (byte) (ExpandableListView.getPackedPositionChild(0L) + 44);
        Object[] result = new Object[1];
        decryptString(length, "", offset, result);
        // The decoded text is interned before it is used as the logger name.
        provider = factory.getLogger(((String) result[0]).intern());
        enabled = false;
    }

    /**
     * Assigns the table indexed by decryptString, together with charKey, which decryptString maps
     * into the grid width.
     */
    public static void initCharTable() {
        charTable = new char[]{};
        charKey = '\u88e9';
    }

    /** Decodes a string whose characters were substituted in pairs through a character grid. */
    public static void decryptString(int length, String encoded, byte offset, Object[] result) {
        // Writes the decoded string into result[0] instead of returning it. length is the number
        // of output characters, and offset is subtracted from characters that are not rewritten
        // through the grid. Any Throwable, checked or not, leaves through rethrow.
        try {
            int step = decodeStep + 45;
            StringDecoder.decodeCounter = step % 128;
            char[] encodedChars;
            if (step % 2 != 0) {
                encodedChars = encoded.toCharArray();
                int trap = 24 / 0;
            } else {
                encodedChars = encoded.toCharArray();
            }
            // ContentRepository holds the current position, both characters of the pair and their
            // rows and columns, and it is passed as an argument to the reflectively invoked
            // methods.
            ContentRepository state = new ContentRepository();
            char[] table = StringDecoder.charTable;
            byte[] bytes = StringDecoder.byteTable;
            // A null charTable skips the mapping, and the raw table is indexed directly.
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                for (int index = 0; index < tableLength; index++) {
                    char tableChar = table[index];
                    char decodedChar;
                    try {
                        Object[] args = {(int) tableChar};
                        HashMap cache = ReflectiveLoader.methodCache;
                        // On a cache miss the class comes from ReflectiveLoader.loadClass and the
                        // method name from decodeBytes. The method must accept one int and return
                        // a Character, because its result is unboxed to char.
                        Object method = cache.get(-177089264);
                        if (method == null) {
                            int classIndex = Color.argb(0, 0, 0, 0) + 1041;
                            Class loaded = (Class) ReflectiveLoader.loadClass((char) ((ViewConfiguration.getScrollDefaultDelay() >> 16)
                                    + 40755), classIndex, View.resolveSize(0, 0) + 20);
                            byte nameStart = (byte) bytes.length;
                            Object[] name = new Object[1];
                            decodeBytes((byte) 0, nameStart, (byte) (nameStart - 4), name);
                            method = loaded.getMethod((String) name[0], int.class);
                            cache.put(-177089264, method);
                        }
                        decodedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    decodedTable[index] = decodedChar;
                }
                table = decodedTable;
            }
            // The key goes through the same cached method, and the mapped value is the grid width
            // used in every row and column calculation below.
            char key = StringDecoder.charKey;
            char gridWidth;
            try {
                Object[] args = {(int) key};
                HashMap cache = ReflectiveLoader.methodCache;
                Object method = cache.get(-177089264);
                if (method == null) {
                    int classIndex = 1041 - View.resolveSize(0, 0);
                    Class loaded = (Class) ReflectiveLoader.loadClass((char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 40755),
                            classIndex, View.MeasureSpec.getMode(0) + 20);
                    byte nameStart = (byte) bytes.length;
                    Object[] name = new Object[1];
                    decodeBytes((byte) 0, nameStart, (byte) (nameStart - 4), name);
                    method = loaded.getMethod((String) name[0], int.class);
                    cache.put(-177089264, method);
                }
                gridWidth = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The output is sized from length, not from encoded, so encoded must hold at least
            // length characters or the indexing below fails.
            char[] decoded = new char[length];
            int pairLength;
            // An odd trailing character is only shifted by the offset
            if (length % 2 != 0) {
                int oddStep = decodeStep + 91;
                StringDecoder.decodeCounter = oddStep % 128;
                int oddParity = oddStep % 2;
                // For example, length 5 gives pairLength 4: index 4 is decoded alone, and pairs
                // start at 0 and 2.
                pairLength = length - 1;
                decoded[pairLength] = (char) (encodedChars[pairLength] - offset);
            } else {
                pairLength = length;
            }
            // A length below 2 skips the pair loop, so only the lone odd character, if any, and
            // the XOR step apply.
            if (pairLength > 1) {
                state.position = 0;
                while (true) {
                    int position = state.position;
                    if (position >= pairLength) {
                        break;
                    }
                    int loopStep = StringDecoder.decodeCounter + 29;
                    int loopState = loopStep % 128;
                    decodeStep = loopState;
                    pair: {
                        if (loopStep % 2 == 0) {
                            state.secondChar = state.firstChar = encodedChars[position];
                        } else if ((state.firstChar = encodedChars[position]) != (state.secondChar = encodedChars[position + 1])) {
                            HashMap cache;
                            int lookup;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridWidth;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridWidth;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridWidth;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridWidth;
                                args[1] = state;
                                args[0] = state;
                                cache = ReflectiveLoader.methodCache;
                                // Receives state and gridWidth in a fixed 13-argument pattern. Its
                                // int result is compared with state.secondColumn to choose the
                                // rule, and the row and column fields of state are read
                                // afterwards.
                                Object method = cache.get(-792174760);
                                if (method == null) {
                                    int classIndex = 1060 - TextUtils.lastIndexOf("", '0', 0);
                                    Class loaded = (Class) ReflectiveLoader.loadClass((char) (ExpandableListView.getPackedPositionType(0L)
                                            + 13859), classIndex, TextUtils.indexOf("", '0') + 20);
                                    byte nameStart = (byte) 0;
                                    byte nameIndex = (byte) nameStart;
                                    Object[] name = new Object[1];
                                    decodeBytes(nameStart, nameIndex, (byte) nameIndex, name);
                                    String methodName = (String) name[0];
                                    Class[] parameterTypes = new Class[13];
                                    parameterTypes[0] = Object.class;
                                    parameterTypes[1] = Object.class;
                                    Class<Integer> intType = int.class;
                                    parameterTypes[2] = intType;
                                    parameterTypes[3] = Object.class;
                                    parameterTypes[4] = Object.class;
                                    parameterTypes[5] = intType;
                                    parameterTypes[6] = Object.class;
                                    parameterTypes[7] = Object.class;
                                    parameterTypes[8] = intType;
                                    parameterTypes[9] = Object.class;
                                    parameterTypes[10] = Object.class;
                                    parameterTypes[11] = intType;
                                    parameterTypes[12] = Object.class;
                                    method = loaded.getMethod(methodName, parameterTypes);
                                    cache.put(-792174760, method);
                                }
                                lookup = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            int secondColumn = state.secondColumn;
                            // On a match, a second cached method supplies the flat table index of
                            // the first character, and the second character's index comes from its
                            // own row and column.
                            if (lookup == secondColumn) {
                                int matchStep = StringDecoder.decodeCounter + 79;
                                decodeStep = matchStep % 128;
                                int matchParity = matchStep % 2;
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridWidth;
                                    args[8] = state;
                                    args[7] = (int) gridWidth;
                                    args[6] = (int) gridWidth;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridWidth;
                                    args[2] = (int) gridWidth;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = cache.get(2024147276);
                                    if (method == null) {
                                        int classIndex = KeyEvent.getDeadChar(0, 0) + 1119;
                                        Class loaded = (Class) ReflectiveLoader.loadClass((char) (9258
                                                - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), classIndex,
                                                TextUtils.getCapsMode("", 0, 0) + 20);
                                        byte nameStart = (byte) 0;
                                        byte nameIndex = (byte) (nameStart + 1);
                                        Object[] name = new Object[1];
                                        decodeBytes(nameStart, nameIndex, (byte) (nameIndex - 1), name);
                                        String methodName = (String) name[0];
                                        Class[] parameterTypes = new Class[11];
                                        parameterTypes[0] = Object.class;
                                        parameterTypes[1] = Object.class;
                                        Class<Integer> intType = int.class;
                                        parameterTypes[2] = intType;
                                        parameterTypes[3] = intType;
                                        parameterTypes[4] = Object.class;
                                        parameterTypes[5] = Object.class;
                                        parameterTypes[6] = intType;
                                        parameterTypes[7] = intType;
                                        parameterTypes[8] = Object.class;
                                        parameterTypes[9] = intType;
                                        parameterTypes[10] = Object.class;
                                        method = loaded.getMethod(methodName, parameterTypes);
                                        cache.put(2024147276, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                // The flat index is row * gridWidth + column; for example, width
                                // 5, row 2 and column 3 give index 13.
                                int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                                int target = state.position;
                                decoded[target] = table[firstIndex];
                                decoded[target + 1] = table[secondIndex];
                                break pair;
                            }
                            int firstRow = state.firstRow;
                            int secondRow = state.secondRow;
                            // Same row: both columns move one step back
                            if (firstRow == secondRow) {
                                // Adding gridWidth - 1 instead of subtracting 1 keeps the value
                                // non-negative, so column 0 wraps to gridWidth - 1; with width 5,
                                // column 0 becomes 4 and column 3 becomes 2.
                                int firstColumn = state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                int shiftedColumn = state.secondColumn = (secondColumn + gridWidth - 1) % gridWidth;
                                int target = state.position;
                                decoded[target] = table[firstRow * gridWidth + firstColumn];
                                decoded[target + 1] = table[secondRow * gridWidth + shiftedColumn];
                                break pair;
                            }
                            // Different rows: the columns are swapped
                            int secondIndex = secondRow * gridWidth + state.firstColumn;
                            int target = state.position;
                            // Each character takes the other's column on its own row; with width
                            // 5, (row 0, column 1) and (row 2, column 4) decode to indexes 4 and
                            // 11.
                            decoded[target] = table[firstRow * gridWidth + secondColumn];
                            decoded[target + 1] = table[secondIndex];
                            break pair;
                        }
                        loopState += 45;
                        StringDecoder.decodeCounter = loopState % 128;
                        int sameParity = loopState % 2;
                        // Runs only when the block was not left by break pair. Both characters are
                        // shifted back by offset, and the increment changes only the local
                        // position, so state.position still advances by two below.
                        decoded[position] = (char) (state.firstChar - offset);
                        position++;
                        decoded[position] = (char) (state.secondChar - offset);
                    }
                    // Advances by two whichever branch ran, so each pair is visited once.
                    state.position += 2;
                }
            }
            for (int index = 0; index < length; index++) {
                // Applies to every output character, including the lone odd one and the
                // offset-shifted pairs.
                decoded[index] ^= 0x359a;
            }
            result[0] = new String(decoded);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from reflection leave this method, which declares
            // none.
            throw rethrow(thrown);
        }
    }

    /** Rebuilds a short name from the byte table by running differences. */
    public static void decodeBytes(int count, byte start, byte index, Object[] result) {
        // position starts at index * 4 + 4 and value at start + 97. The output has 1 - 2 * count
        // bytes. The loop writes value and stops once it reaches slot -2 * count; otherwise it
        // subtracts the next table byte. Every call in this class passes count 0, so exactly one
        // byte, start + 97, is written and the table is never read.
        int position = index * 4 + 4;
        int value = start + 97;
        int doubled = count * 2;
        byte[] bytes = new byte[1 - doubled];
        int last = 0 - doubled;
        byte[] table = StringDecoder.byteTable;
        int current = -1;
        // Without a table, value is replaced by -2 * count - position before the loop.
        if (table == null) {
            value = last + -position;
            position++;
            current = -1;
        }
        while (true) {
            current++;
            bytes[current] = (byte) value;
            if (current == last) {
                // The String(byte[], int) constructor uses each byte as the low 8 bits of a char,
                // with 0 as the high byte here.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            position++;
            value += -delta;
        }
    }

    /**
     * Assigns the table that decodeBytes reads, and whose length decryptString uses as a start
     * byte.
     */
    public static void initByteTable() {
        byteTable = new byte[]{};
    }

    /**
     * Returns the enabled flag read between the counter updates; the arithmetic changes only
     * flagStep and flagCounter.
     */
    public final boolean getEnabled() {
        int step = flagCounter + 79;
        int next = flagStep = step % 128;
        int parity = step % 2;
        boolean value = enabled;
        int check = next + 115;
        flagCounter = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets any
     * Throwable, checked ones included, be thrown without being declared. The return type exists
     * only so callers can write throw rethrow(...) and satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
