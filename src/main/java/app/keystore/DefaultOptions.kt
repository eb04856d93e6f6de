/*
 * Defines an ErrorBase of kind DEFAULTS whose defaults hold a single entry: the companion's key
 * mapped to 1.
 */
package app.keystore

import app.keystore.Item.ErrorKind

class DefaultOptions : ErrorBase(ErrorKind.DEFAULTS) {

    override fun defaults(): Map<String, Number> {
        return mapOf(
            optionKey() to 1
        )
    }

    companion object DefaultOptionsAccess {
        /**
         * Built once when the companion is initialized, so every defaults call reuses the same key
         * string.
         */
        private val OPTION_KEY: String = StringDecoder.decodeD("",
            (CharKeyC.charOne() xor 0x75624).toChar(),
            (CharKeyA.charTwo() xor 0x9c69970d.toInt()).toChar(),
            (CharKeyA.charTwo() xor 0x9c699731.toInt()).toChar())

        fun optionKey(): String {
            return OPTION_KEY
        }
    }
}
