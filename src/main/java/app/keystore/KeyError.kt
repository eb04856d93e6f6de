/*
 * Builds a generic-kind key exception from three values, each paired with a fixed key name: a
 * service identifier, an error code text and an attempt count.
 */
package app.keystore

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class KeyError : KeyException {
    /**
     * Stores the error code's enum name as the code value.
     */
    internal constructor(serviceIdentifier: Int, errorCode: InternalErrorCode, negativeAttempts: Int) : super(
        Credential.Kind.GENERIC,
        firstKey to serviceIdentifier,
        codeKey to errorCode.name,
        lastKey to negativeAttempts
    )

    /**
     * Without an error code, a fixed decoded string is used as the code value, so both
     * constructors produce the same three keys.
     */
    internal constructor(serviceIdentifier: Int, positiveAttempts: Int) : super(
        Credential.Kind.GENERIC,
        firstKey to serviceIdentifier,
        codeKey to StringCipher.decodeTwoKey(
            "",
            (PrimaryMask.value() xor 0x9c699783.toInt()).toChar(),
            (PrimaryMask.value() xor 0x9c699736.toInt()).toChar()
        ),
        lastKey to positiveAttempts
    )

    /**
     * Key names are decoded once, when the companion is initialised, and both constructors share
     * them.
     */
    companion object {
        private val firstKey = StringCipher.decodeTwoKey(
            "",
            (QuaternaryMask.value() xor 0xe746d25b.toInt()).toChar(),
            (SecondaryMask.value() xor 0x7f185ee5).toChar()
        )
        private val codeKey = StringCipher.decodeThreeKey(
            "",
            (PrimaryMask.value() xor 0x9c699700.toInt()).toChar(),
            (QuaternaryMask.value() xor 0xe746d298.toInt()).toChar(),
            (TertiaryMask.value() xor 0x7563b).toChar()
        )
        private val lastKey = StringCipher.decodeTwoKey(
            "",
            (TertiaryMask.value() xor 0x75628).toChar(),
            (PrimaryMask.value() xor 0x9c699739.toInt()).toChar()
        )
    }
}
