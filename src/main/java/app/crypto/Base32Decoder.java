/*
 * Unpacks a string of five-bit symbols into a byte array, filling each byte from its most
 * significant bit downward. The shared counters tick and phase are advanced modulo 128 on each
 * call and on each loop step. Their parity picks the output size and how a character becomes a
 * table index, so the result depends on earlier calls. charValues maps that index to a symbol
 * value, or to 255 for a character that is skipped.
 */
package app.crypto;

import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class Base32Decoder {
    public static int tick = 1;
    // Base32 values indexed by character minus '0'; 255 marks characters outside the alphabet
    public static final int[] charValues;
    public static int phase;

    public static byte[] decodeBits(String text) {
        int next = phase + 59;
        tick = next % 128;
        int parity = next % 2;
        int bitOffset = 0;
        byte[] data;
        int charIdx;
        if (parity == 0) {
            data = new byte[text.length() + 3 >>> 122];
            charIdx = 1;
        } else {
            // Eight characters give 40 bits, so 8 * 5 / 8 = 5 bytes; bits left over that do not
            // fill a whole byte are dropped.
            data = new byte[text.length() * 5 / 8];
            charIdx = 0;
        }
        int byteIdx = charIdx;
        for (; charIdx < text.length(); charIdx++) {
            int step = tick + 119;
            phase = step % 128;
            int valueIdx;
            // Depending on the parity of step, the index is the character minus '0' or the
            // character modulo 41; a negative index skips the character and leaves bitOffset
            // unchanged.
            if (step % 2 != 0) {
                valueIdx = text.charAt(charIdx) % 41;
                if (valueIdx < 0) {
                    continue;
                }
            } else {
                valueIdx = text.charAt(charIdx) - 48;
                if (valueIdx < 0) {
                    continue;
                }
            }
            int[] values = charValues;
            if (valueIdx < values.length) {
                int current = phase;
                int check = current + 107;
                tick = check % 128;
                int checkParity = check % 2;
                int value = values[valueIdx];
                if (value != 255) {
                    current += 59;
                    tick = current % 128;
                    if (current % 2 == 0 ? bitOffset <= 3 : bitOffset <= 3) {
                        // The five bits fit into the current byte
                        bitOffset += 5;
                        bitOffset %= 8;
                        // Example: from offset 0, value 26 (11010) moves the offset to 5 and is
                        // shifted left by 3 into the top five bits; from offset 3 the offset wraps
                        // to 0, so the value is ORed into the low bits and the byte is finished.
                        if (bitOffset == 0) {
                            data[byteIdx] = (byte) (value | data[byteIdx]);
                            byteIdx++;
                            // Decoding stops once the buffer is full, so further input characters
                            // are ignored.
                            if (byteIdx >= data.length) {
                                return data;
                            }
                        } else {
                            data[byteIdx] = (byte) (value << 8 - bitOffset | data[byteIdx]);
                        }
                    } else {
                        // The five bits span the current and the next byte
                        bitOffset += 5;
                        bitOffset %= 8;
                        // Example: at offset 5 with value 7 (00111) the offset becomes 2, and 7
                        // >>> 2 puts the top three bits at the low end of the current byte. Then 7
                        // << 6 = 448, cut to the byte 192, places the last two bits at the top of
                        // the next byte.
                        data[byteIdx] |= value >>> bitOffset;
                        byteIdx++;
                        if (byteIdx >= data.length) {
                            return data;
                        }
                        data[byteIdx] = (byte) (value << 8 - bitOffset | data[byteIdx]);
                    }
                }
            }
        }
        return data;
    }

    static {
        init();
        ViewConfiguration.getTapTimeout();
        KeyEvent.getMaxKeyCode();
        SystemClock.uptimeMillis();
        View.MeasureSpec.getMode(0);
        AndroidCharacter.getMirror('0');
        charValues = new int[]{255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 255 , 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255, 255 , 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255};
        // tick is already 1 here, so next is 106 and the throw below is not reached while the
        // class loads.
        int next = tick + 105;
        phase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public static void init() {}
}
