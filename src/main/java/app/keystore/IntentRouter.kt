/*
 * Implements IntentListener with empty bodies for all three handlers, so the intents and actions
 * it receives are ignored; it holds only a logger and a decoded tag.
 */
package app.keystore

import android.content.Intent
import org.slf4j.Logger

class IntentRouter : IntentListener {
    val owner: Logger = ClassCache.adapterFor(IntentRouter::class.java)
    val tag = StringDecoder.decodeWithTwoKeys(
        "",
        (CharKeyC.seed() xor 0x75631).toChar(),
        (CharKeyA.seed() xor 0x9c699732.toInt()).toChar()
    )

    override fun handleIntent(action: String, intent: Intent) {
    }

    override fun handleAction(action: String) {
    }

    override fun dispatchIntent(action: String, intent: Intent?) {
    }
}
