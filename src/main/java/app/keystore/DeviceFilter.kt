/*
 * Decides whether the running device matches any of a set of predicates over its lowercased
 * manufacturer, model and product, and reports the result as a DeviceStates.StatesData value. The
 * companion object reads the three device values from Build once, and every instance shares them.
 * The check method passes them to each predicate in turn. The default set holds one predicate that
 * compares only manufacturer and product against decoded strings and ignores model.
 */
package app.keystore

import android.os.Build
import org.slf4j.Logger

class DeviceFilter(
    val predicates: Set<(manufacturer: String, model: String, product: String) -> Boolean> = setOf(
        { manufacturer, model, product ->
            manufacturer == StringDecoder.decodeWithTwoKeys(
                "",
                (CharKeyA.seed() xor 0x9c699724.toInt()).toChar(),
                (CharKeyC.seed() xor 0x75636).toChar()
            ) && product == StringDecoder.decodeWithThreeKeys(
                "",
                (CharKeyB.seed() xor 0xe746d2c0.toInt()).toChar(),
                (CharKeyA.seed() xor 0x9c6997d9.toInt()).toChar(),
                (CharKeyA.seed() xor 0x9c699735.toInt()).toChar()
            )
        })
) {
    private val logger: Logger = ClassCache.adapterFor(DeviceFilter::class.java)

    // Matched as soon as any predicate accepts the current device; an empty set never matches.
    fun check(): DeviceStates.StatesData {
        val result =
            predicates.any { it.invoke(manufacturer, model, product) }

        return if (result) DeviceStates.StatesData.MATCHED else DeviceStates.StatesData.NOT_MATCHED
    }

    companion object {
        private val FALLBACK_VALUE = StringDecoder.decodeWithTwoKeys(
            "",
            (CharKeyA.seed() xor 0x9c699766.toInt()).toChar(),
            (CharKeyA.seed() xor 0x9c699734.toInt()).toChar()
        )

        /**
         * Predicates see lowercase text only, so their comparisons must use lowercase values; a
         * null Build field becomes FALLBACK_VALUE.
         */
        private val manufacturer: String = Build.MANUFACTURER?.lowercase() ?: FALLBACK_VALUE
        private val product: String = Build.PRODUCT?.lowercase() ?: FALLBACK_VALUE
        private val model: String = Build.MODEL?.lowercase() ?: FALLBACK_VALUE
    }
}
