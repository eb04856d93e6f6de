/*
 * Builds an ErrorBase whose kind comes from a numeric kind code, and attaches the value and a
 * detail string as two pairs. Each constructor maps the kind code through describeCode before
 * calling the superclass. The detail is either a fixed string or an InternalErrorCode's name.
 */
package app.keystore

import app.keystore.Item.ErrorKind
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ErrorWrapperBase : ErrorBase {
    constructor(value: Int, kindCode: Int) : super(describeCode(kindCode), arrayOf(

        Pair(CODE_KEY, value),
        Pair(DETAIL_KEY, StringDecoder.decodeD("",
            (CharKeyB.charFour() xor 0xe746d2b5.toInt()).toChar(),
            (CharKeyC.charOne() xor 0x7565f).toChar(),
            (CharKeyB.charFour() xor 0xe746d24c.toInt()).toChar()))

    ))

    internal constructor(value: Int, kindCode: Int, internalCode: InternalErrorCode) : super(describeCode(kindCode), arrayOf(
        Pair(CODE_KEY, value),
        Pair(DETAIL_KEY, internalCode.name)

    )) {
    }

    companion object {
        private val CODE_KEY: String = StringDecoder.decodeF("",
            (CharKeyD.charThree() xor 0x7f185ea5).toChar(),
            (CharKeyB.charFour() xor 0xe746d24f.toInt()).toChar())


        private val DETAIL_KEY: String = StringDecoder.decodeF("",
            (CharKeyD.charThree() xor 0x7f185e3f).toChar(),
            (CharKeyD.charThree() xor 0x7f185ee2).toChar())
        private const val MAX_CODE = 2

        /**
         * Codes above MAX_CODE become OUT_OF_RANGE. Any other code, including a negative one, is
         * appended to a fixed prefix and looked up with ErrorKind.of. For example, 3 gives
         * OUT_OF_RANGE, while 1 gives the prefix followed by "1".
         */
        private fun describeCode(code: Int): ErrorKind {
            if (code > MAX_CODE)
                return ErrorKind.OUT_OF_RANGE

            return ErrorKind.of(StringBuilder(StringDecoder.decodeD("",
                (CharKeyA.charTwo() xor 0x9c6997cb.toInt()).toChar(),
                (CharKeyC.charOne() xor 0x75653).toChar(),
                (CharKeyB.charFour() xor 0xe746d248.toInt()).toChar())).append(code).toString())
        }
    }
}
