/*
 * Wraps an integer value as an ErrorBase of kind UNKNOWN and attaches two pairs: the value under
 * one key and a reason under another. The public constructor gives a fixed reason string, and the
 * internal one uses an InternalErrorCode's name. Both keys are built once in the companion.
 */
package app.keystore

import app.keystore.Item.ErrorKind
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ErrorWrapper : ErrorBase {
    constructor(value: Int) : super(ErrorKind.UNKNOWN, arrayOf(

        Pair(ERROR_KEY, value),
        Pair(REASON_KEY, StringDecoder.decodeD("",
            (CharKeyC.charOne() xor 0x7560e).toChar(),
            (CharKeyC.charOne() xor 0x756ad).toChar(),
            (CharKeyA.charTwo() xor 0x9c699731.toInt()).toChar()))

    ))

    /**
     * Builds the same two pairs as the public constructor, but the reason is the enum constant's
     * name rather than the fixed string.
     */
    internal constructor(value: Int, internalCode: InternalErrorCode) : super(ErrorKind.UNKNOWN, arrayOf(
        Pair(ERROR_KEY, value),
        Pair(REASON_KEY, internalCode.name)

    )) {
    }

    companion object {
        private val ERROR_KEY: String = StringDecoder.decodeD("",
            (CharKeyB.charFour() xor 0xe746d20f.toInt()).toChar(),
            (CharKeyA.charTwo() xor 0x9c69979b.toInt()).toChar(),
            (CharKeyB.charFour() xor 0xe746d24b.toInt()).toChar())


        private val REASON_KEY: String = StringDecoder.decodeD("",
            (CharKeyD.charThree() xor 0x7f185e4c).toChar(),
            (CharKeyC.charOne() xor 0x7563d).toChar(),
            (CharKeyB.charFour() xor 0xe746d248.toInt()).toChar())


    }
}
