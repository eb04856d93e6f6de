/*
 * Wraps an NfcConfiguration so that each NfcParameters getter returns the configuration's value,
 * and provides a factory that assembles that configuration. Every getter also advances two shared
 * static counters. Four getters derive sequence from sequenceStep, and only
 * attemptNfcWithScreenOff derives sequenceStep from sequence, so the parity tests inside the
 * getters depend on call order. The factory installs a predicate that always answers true and
 * fixes one transaction and zero back-off. It also decides screen-off NFC by matching the
 * manufacturer against text decoded at run time through reflectively loaded methods.
 */
package app.hce;

import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.strings.decode.DecodeState4;

import loader.ReflectiveLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class NfcSettings implements NfcSettingsSource {
    /**
     * Source of every value the getters return.
     */
    public final NfcConfiguration configuration;

    // Counters updated on every call; some counter values make the call throw.
    public static int sequenceStep = 1;
    /**
     * Starting from sequenceStep 1 and sequence 0, every write adds an odd constant to the other
     * counter before reducing mod 128. So sequenceStep stays odd, sequence stays even, and every
     * parity test in the getters comes out even.
     */
    public static int sequence = 0;

    public NfcSettings(final NfcConfiguration configuration)
    {
        this.configuration = configuration;
    }

    @Override
    public final AttemptNfcPredicate attemptNfcPredicate()
    {
        int sequence0 = sequenceStep;
        int common0 = sequence0 & 9;
        int union0 = -(-(sequence0 ^ 9 | common0));
        // The mask identities reduce to plain addition: (s & 9) + (s | 9) is s + 9, so with
        // sequenceStep 1, next0 is 10 and sequence becomes 10.
        int next0 = ((common0 | union0) << 1) - (common0 ^ union0);
        sequence = next0 % 128;
        int parity0 = next0 % 2;
        // -2 - ~x equals x - 1, and x here is sequenceStep + 24, so next1 is sequenceStep + 23.
        int next1 = -2 - ~(((sequence0 | 0x18) << 1) - (sequence0 ^ 0x18));
        sequence = next1 % 128;
        int parity1 = next1 % 2;

        // The cast needs the configuration's predicate to implement NfcAttemptCheck.
        // Configurations built by NfcSettingsFactory hold AlwaysAttemptNfc, which does; any other
        // predicate type causes ClassCastException.
        final NfcAttemptCheck predicate = (NfcAttemptCheck) configuration.attemptNfcPredicate();

        int sequence1 = sequenceStep;
        // Reduces to sequenceStep + 77.
        int next2 = (sequence1 ^ 0x4e) + ((sequence1 & 0x4e) << 1) - 1;
        sequence = next2 % 128;
        int parity2 = next2 % 2;
        int common1 = sequence1 & 3;
        int difference1 = (sequence1 | 3) & ~common1;
        int doubled1 = -(-(common1 << 1));
        // difference1 is s ^ 3 and doubled1 is 2 * (s & 3), so next3 is sequenceStep + 3; with
        // sequenceStep 1 it is 4, which is even, and the predicate is returned.
        int next3 = ((difference1 | doubled1) << 1) - (difference1 ^ doubled1);
        sequence = next3 % 128;
        if (next3 % 2 != 0) {
            int trap = 47 / 0;
        }
        return predicate;
    }

    @Override
    public final int transactionBackOff() {
        int sequence0 = sequenceStep;
        // The XOR part plus twice the shared bits reduces to sequenceStep + 31.
        int next0 = (sequence0 & ~0x1f | ~sequence0 & 0x1f) + ((sequence0 & 0x1f) << 1);
        sequence = next0 % 128;
        int parity0 = next0 % 2;

        int value = configuration.transactionBackOff();

        int sequence1 = sequenceStep;
        int doubled1 = ((sequence1 | 0x72) << 1) - (sequence1 ^ 0x72);
        // doubled1 is sequenceStep + 114, and ~d + 2d is d - 1, so next1 is sequenceStep + 113.
        int next1 = ~doubled1 + (doubled1 << 1);
        sequence = next1 % 128;
        int parity1 = next1 % 2;
        return value;
    }

    @Override
    public final int numberOfNfcTransactionsNeeded() {
        int next0 = sequenceStep + 59;
        sequence = next0 % 128;
        int parity0 = next0 % 2;

        final NfcConfiguration config = configuration;
        int result;
        // With sequenceStep 1, next0 is 60 and parity0 is 0, so the else branch runs; both
        // branches read the same getter.
        if (parity0 != 0)
        {
            result = config.numberOfNfcTransactionsNeeded();
            int trap = 52 / 0;
        }
        else
            result = config.numberOfNfcTransactionsNeeded();

        return result;
    }

    @Override
    public final int timeout() {
        int next0 = sequenceStep + 49;
        sequence = next0 % 128;
        int parity0 = next0 % 2;

        int result = configuration.timeout();

        int sequence1 = sequenceStep;
        // ~x is -x - 1, so -2 - ~(s + 62) gives sequenceStep + 61; with sequenceStep 1, next1 is
        // 62, which is even, so the timeout is returned.
        int next1 = (-1 << 1) - (0xffffffff ^ (sequence1 & 0x3e) + (sequence1 | 0x3e));
        sequence = next1 % 128;

        if (next1 % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final boolean attemptNfcWithScreenOff() {
        int sequence0 = sequence;
        // This reads sequence, not sequenceStep: (s & 0x45) + (s | 0x45) - 1 + 1 is s + 69, so
        // from sequence 0, sequenceStep becomes 69. This is the only getter that changes
        // sequenceStep.
        int next0 = (sequence0 & 0x45) - ~(sequence0 | 0x45) - 1;
        sequenceStep = next0 % 128;
        int parity0 = next0 % 2;

        final NfcConfiguration config = configuration;
        final boolean result = config.attemptNfcWithScreenOff();

        int sequence1 = sequenceStep;
        int common1 = sequence1 & 3;
        int doubled1 = (sequence1 ^ 3 | common1) << 1;
        int negated1 = -((sequence1 | 3) & ~common1);
        // doubled1 is 2 * (s | 3) and negated1 is -(s ^ 3), and their sum is sequenceStep + 3, so
        // a step of 69 sets sequence to 72.
        int next1 = (doubled1 & negated1) + (negated1 | doubled1);
        sequence = next1 % 128;
        int parity1 = next1 % 2;

        return result;
    }

    /**
     * Implementation of {@link AttemptNfcPredicate} that always attempts NFC.
     */
    public static final class AlwaysAttemptNfc implements NfcAttemptCheck {
        /**
         * Shared by all AlwaysAttemptNfc instances; its value never affects the returned answer.
         */
        public static int counter;

        /**
         * Always allows NFC.
         * @return true
         */
        @Override
        public final boolean attemptNfc() {
            int counter0 = counter;
            int doubled = (counter0 ^ 0x47 | counter0 & 0x47) << 1;
            int negated = -(~counter0 & 0x47 | counter0 & ~0x47);
            // doubled is 2 * (counter | 0x47) and negated is -(counter ^ 0x47), and their sum is
            // counter + 71. The common/union pair below adds 43, so counter goes 0, then 114, then
            // 100 (228 % 128).
            int next0 = ((doubled | negated) << 1) - (negated ^ doubled);
            int reduced = next0 % 128;
            int parity0 = next0 % 2;
            int common = reduced & 0x2b;
            int union = reduced ^ 0x2b | common;
            int next1 = (common ^ union) + ((union & common) << 1);
            counter = next1 % 128;
            int parity1 = next1 % 2;
            return true;
        }


    }

    /**
     * Builds {@link NfcSettings} instances.
     */
    public static final class NfcSettingsFactory {
        /**
         * initKeyBytes sets this to an empty array in the static block. With base fixed at 0, the
         * name-building loop stops before it ever indexes this array.
         */
        public static byte[] keyBytes = null;
        public static int decodeSequence;
        public static int decodeStep;
        public static int buildSequence;
        public static int buildStep;
        /**
         * XORed with a constant to form the DecodeState4.decode key, and passed as the third
         * argument of every per-character call.
         */
        public static final long keySeed;
        /**
         * One builder per factory instance; each build() call sets its fields on this same object.
         */
        public final NfcConfiguration.Builder builder = new NfcConfiguration.Builder();
        /**
         * The manufacturer check runs only while this is false.
         */
        public boolean manufacturerChecked = false;

        static {
            initKeyBytes();
            decodeSequence = 0;
            decodeStep = 1;
            buildSequence = 0;
            buildStep = 1;
            keySeed = 4327088628079846526L;
        }

        public static void initKeyBytes() {
            keyBytes = new byte[]{};
        }

        /**
         * Builds settings that always attempt NFC, need one transaction and use no back-off.
         * Whether NFC is attempted with the screen off depends on the device manufacturer.
         *
         * @return the settings, or null if no configuration was built
         */
        public final NfcSettings build() {
            try {
                AlwaysAttemptNfc attemptNfc = new AlwaysAttemptNfc();

                this.builder.setAttemptNfcPredicate(attemptNfc);


                if (!this.manufacturerChecked) {
                    final String ma1 = Build.MANUFACTURER;
                    // When Build.MANUFACTURER is null, the check is skipped and the builder's
                    // screen-off setting is not touched by this call.
                    if (ma1 != null) {
                        int buildNext0 = buildStep + 79;
                        buildSequence = buildNext0 % 128;
                        int buildParity0 = buildNext0 % 2;
                        // Lowercased before the containment test below; the decoded text is
                        // compared as it is.
                        String manufacturer = ma1.toLowerCase();

                        int index = TextUtils.indexOf("", "", 0);

                        int decodeNext0 = decodeStep + 11;
                        decodeSequence = decodeNext0 % 128;
                        // decodeStep starts at 1 and is only ever set to (even + 77) % 128, so it
                        // stays odd and decodeNext0 stays even. With decodeStep 1, decodeNext0 is
                        // 12, and decodeStep then becomes 89.
                        if (decodeNext0 % 2 != 0) {
                            throw null;
                        }

                        char[] content = "".toCharArray();

                        int decodeNext1 = decodeSequence + 77;
                        decodeStep = decodeNext1 % 128;
                        int decodeParity1 = decodeNext1 % 2;

                        DecodeState4 decodeState4 = new DecodeState4();

                        long seed = keySeed;
                        // Fills content from a key formed by XORing a constant with keySeed; the
                        // first four characters then serve as a repeating key for the rest.
                        content = DecodeState4.decode(0xc4484fd203232644L ^ seed,
                                content, index);

                        // Characters 0-3 hold the key; decoding starts at index 4.
                        decodeState4.position = 4;
                        // Each pass replaces content[position] in place, using offset position - 4
                        // and the key character at position % 4 (position 4 uses content[0],
                        // position 5 uses content[1]). The loop rereads decodeState4.position,
                        // which nothing here increments, so it advances only through the second
                        // reflective call.
                        while (true) {
                            int position = decodeState4.position;
                            if (position < content.length) {
                                int offset = decodeState4.offset = position - 4;
                                char encoded = content[position];
                                char keyChar = content[position % 4];
                                char decrypted;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = seed;
                                    args[1] = (long) offset;
                                    args[0] = (long) (encoded ^ keyChar);
                                    // The decoding method is looked up once and cached in
                                    // ReflectiveLoader.methodCache under a fixed integer key.
                                    // Later characters and later builds therefore skip the class
                                    // load and the name building.
                                    Object method = ReflectiveLoader.methodCache.get(276012118);
                                    if (method == null) {
                                        int classIndex = 213 - TextUtils.getCapsMode("", 0, 0);
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class decoderClass = (Class) ReflectiveLoader.loadClass((char) (57914
                                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), classIndex,
                                                27 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                                        // base is 0, so nameBytes has one slot and lastIndex is 0,
                                        // and the loop below writes a single byte before looking
                                        // up the method.
                                        byte base = (byte) 0;
                                        byte baseCopy = (byte) base;
                                        Object[] nameHolder = new Object[1];
                                        int current = 117 - base * 2;
                                        int scaled = (byte) baseCopy * 3;
                                        int sourceIndex = 3 - baseCopy * 4;
                                        byte[] nameBytes = new byte[1 - scaled];
                                        int lastIndex = 0 - scaled;
                                        byte[] key = keyBytes;
                                        int nextSource = 0;
                                        int delta = 0;
                                        int savedLast = 0;
                                        int written;
                                        int pending;
                                        // A null keyBytes queues one adjustment step (current =
                                        // lastIndex + delta) before the first write; a non-null
                                        // array writes current directly.
                                        if (key == null) {
                                            nextSource = sourceIndex;
                                            delta = nextSource;
                                            savedLast = lastIndex;
                                            written = 0;
                                            pending = 1;
                                        } else {
                                            written = 0;
                                            pending = 0;
                                        }
                                        // Builds the method name byte by byte.
                                        while (true) {
                                            // A pending step adds delta to the previous byte value
                                            // to form the next one, and restores lastIndex from
                                            // savedLast.
                                            if (pending != 0) {
                                                current = lastIndex + delta;
                                                lastIndex = savedLast;
                                                sourceIndex = nextSource;
                                                pending = 0;
                                                continue;
                                            }
                                            nameBytes[written] = (byte) current;
                                            int following = sourceIndex + 1;
                                            if (written == lastIndex) {
                                                nameHolder[0] = new String(nameBytes, 0);
                                                String methodName = (String) nameHolder[0];
                                                // The target must be a public static method that
                                                // takes three long arguments, matching args above,
                                                // and returns a Character.
                                                Class[] parameterTypes = new Class[3];
                                                Class<Long> longType = long.class;
                                                parameterTypes[0] = longType;
                                                parameterTypes[1] = longType;
                                                parameterTypes[2] = longType;
                                                method = decoderClass.getMethod(methodName, parameterTypes);
                                                ReflectiveLoader.methodCache.put(276012118, method);
                                                break;
                                            }
                                            written++;
                                            delta = key[following];
                                            savedLast = lastIndex;
                                            lastIndex = current;
                                            nextSource = following;
                                            pending = 1;
                                        }
                                    }
                                    decrypted = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable th) {
                                    // Reflection wraps exceptions thrown by the invoked method in
                                    // InvocationTargetException. Rethrowing the cause surfaces the
                                    // original error, which build() then rethrows unchecked.
                                    Throwable cause = th.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw th;
                                }
                                content[position] = decrypted;

                                try {
                                    // Passes the same DecodeState4 as both arguments after each
                                    // character is written. The looked-up method is cached under a
                                    // key separate from the per-character one.
                                    Object[] args = {decodeState4, decodeState4};
                                    HashMap cache = ReflectiveLoader.methodCache;
                                    Object method = cache.get(679598407);
                                    if (method == null) {
                                        int classIndex = 1239 - TextUtils.indexOf("", "", 0, 0);
                                        method = ((Class) ReflectiveLoader.loadClass((char) KeyEvent.normalizeMetaState(0), classIndex,
                                                17 - Gravity.getAbsoluteGravity(0, 0)))
                                                .getMethod("", Object.class, Object.class);
                                        cache.put(679598407, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable th) {
                                    Throwable cause = th.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw th;
                                }
                            }

                            // Characters from index 4 on form the decoded text, and a match sets
                            // screen-off NFC by the parity of buildSequence + 121. From buildStep
                            // 1, buildSequence is 80 and buildNext1 is 201, which is odd, so a
                            // match sets it to true.
                            if (manufacturer.contains(new String(content, 4, content.length - 4).intern())) {
                                int buildNext1 = buildSequence + 121;
                                buildStep = buildNext1 % 128;
                                if (buildNext1 % 2 == 0)
                                    this.builder.unsafe_setAttemptNfcWithScreenOff(false);
                                else
                                    this.builder.unsafe_setAttemptNfcWithScreenOff(true);
                            }
                            break;
                        }
                    }
                }


                // One required transaction and zero back-off are fixed regardless of the
                // manufacturer branch. A null configuration makes build() return null instead of a
                // wrapper.
                final NfcConfiguration configuration = this.builder.setNumberOfNfcTransactionsNeeded(1).setTransactionBackOff(0).build();
                if (configuration == null) {
                    return null;
                }
                final NfcSettings ret = new NfcSettings(configuration);


                int buildNext2 = buildSequence + 49;
                // Resets buildStep from buildSequence: with buildSequence 80, the sum is 129, so
                // buildStep returns to 1 for the next build.
                buildStep = buildNext2 % 128;
                int buildParity2 = buildNext2 % 2;

                return ret;
            } catch (Throwable undeclared) {
                // Any throwable from the reflective decoding, checked ones included, leaves
                // build() as is through sneakyThrow, which never returns normally.
                throw sneakyThrow(undeclared);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown unchanged; the
            // RuntimeException return type only lets callers write throw sneakyThrow(...).
            throw (T) thrown;
        }
    }
}
