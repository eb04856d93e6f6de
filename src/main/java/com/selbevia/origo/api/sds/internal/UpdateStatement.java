/*
 * Shared Room statement whose SQL text is built at runtime. createQuery passes the encoded chars
 * and a seed through DecodeState4.transform and treats the first four output chars as a repeating
 * key. Each later char is turned into its final value by a reflected static method that takes
 * three longs, and the text is everything after the key. That method's name is assembled inline
 * from keyBytes, and the method is cached in ReflectiveLoader.methodCache under a fixed key.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.decoder.state.DecodeState4;

import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class UpdateStatement extends SharedSQLiteStatement {
    public static byte[] keyBytes = null;
    /**
     * XORed with a fixed constant for transform, and passed unchanged to the reflected method.
     */
    public static final long seedValue;

    static {
        initKeyBytes();
        seedValue = -3014771740641039935L;
    }

    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    @Override
    public final String createQuery() {
        try {
            ViewConfiguration.getTapTimeout();
            // headerLength is a platform value shifted right by 16, plus 1, and is passed to
            // transform.
            int headerLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1;
            char[] encoded = ""
                    .toCharArray();
            DecodeState4 state = new DecodeState4();
            long seed = UpdateStatement.seedValue;
            char[] chars = DecodeState4.transform(0xc4484fd203232644L ^ seed, encoded, headerLength);
            // Starting at 4 keeps the first four chars as the key. chars[index % 4] picks key
            // chars 0, 1, 2, 3 in turn, so index 5 uses chars[1].
            state.index = 4;
            while (true) {
                int index = state.index;
                if (index >= chars.length) {
                    // Returns chars 4 onward, leaving the key chars out.
                    return new String(chars, 4, chars.length - 4).intern();
                }
                // offset is the position within the text, so index 4 is offset 0.
                int offset = state.offset = index - 4;
                char current = chars[index];
                char keyChar = chars[index % 4];
                char decodedChar;
                try {
                    Object[] args = new Object[3];
                    args[2] = seed;
                    args[1] = (long) offset;
                    // The char is XORed with its key char and widened to long to match the
                    // three-long signature.
                    args[0] = (long) (current ^ keyChar);
                    Object method = ReflectiveLoader.methodCache.get(276012118);
                    if (method == null) {
                        int classOffset = 213 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        Class owner = (Class) ReflectiveLoader.loadClass((char) (Color.alpha(0) + 57913), classOffset,
                                26 - (ViewConfiguration.getLongPressTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte zeroByte = (byte) zero;
                        Object[] name = new Object[1];
                        // Builds the method name from keyBytes
                        int value = (byte) zeroByte * 4 + 117;
                        int lastIndex = zeroByte * 4;
                        int keyIndex = 4 - zero * 3;
                        byte[] bytes = new byte[lastIndex + 1];
                        byte[] key = keyBytes;
                        int nextPosition = 0;
                        int savedKeyIndex = 0;
                        Object[] savedTarget = null;
                        byte[] savedKey = null;
                        int savedLastIndex = 0;
                        int position = 0;
                        Object[] target = null;
                        int pending;
                        if (key == null) {
                            nextPosition = 0;
                            savedKeyIndex = keyIndex;
                            savedTarget = name;
                            savedKey = key;
                            savedLastIndex = lastIndex;
                            pending = 1;
                        } else {
                            position = 0;
                            target = name;
                            pending = 0;
                        }
                        // Each non-final step takes two passes. The first pass saves the state and
                        // puts the key delta in keyIndex and the current value in lastIndex. The
                        // pending pass adds them, restores the saved fields and moves keyIndex on
                        // by one, which amounts to value += key[keyIndex++].
                        while (true) {
                            if (pending != 0) {
                                value = keyIndex + lastIndex;
                                position = nextPosition;
                                lastIndex = savedLastIndex;
                                key = savedKey;
                                target = savedTarget;
                                keyIndex = savedKeyIndex + 1;
                                pending = 0;
                                continue;
                            }
                            bytes[position] = (byte) value;
                            nextPosition = position + 1;
                            // The end test follows the write, so lastIndex + 1 bytes are produced.
                            if (position == lastIndex) {
                                target[0] = new String(bytes, 0);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[3];
                                Class<Long> longType = long.class;
                                parameterTypes[0] = longType;
                                parameterTypes[1] = longType;
                                parameterTypes[2] = longType;
                                method = owner.getMethod(methodName, parameterTypes);
                                // Cached under 276012118, so later chars skip both loadClass and
                                // the name build.
                                ReflectiveLoader.methodCache.put(276012118, method);
                                break;
                            }
                            byte delta = key[keyIndex];
                            savedLastIndex = lastIndex;
                            lastIndex = value;
                            savedKeyIndex = keyIndex;
                            keyIndex = delta;
                            savedTarget = target;
                            savedKey = key;
                            pending = 1;
                        }
                    }
                    decodedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The result overwrites the encoded char in place. Only indices from 4 up are
                // written, so the four key slots stay intact for later chars.
                chars[index] = decodedChar;
                try {
                    // state.index changes only through this reflected call, so the call must move
                    // it forward.
                    Object[] args = {state, state};
                    HashMap cache = ReflectiveLoader.methodCache;
                    Object method = cache.get(679598407);
                    if (method == null) {
                        int classOffset = 1239 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        float minVolume = AudioTrack.getMinVolume();
                        method = ((Class) ReflectiveLoader.loadClass((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), classOffset,
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 17)).getMethod("", Object.class, Object.class);
                        cache.put(679598407, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The database goes to SharedSQLiteStatement, which uses createQuery's text when it compiles a
     * statement.
     */
    public UpdateStatement(RoomDatabase database) {
        super(database);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
