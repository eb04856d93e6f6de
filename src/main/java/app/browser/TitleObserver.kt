/*
 * Copies a page title from a JavaScript result into the target live data.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import app.nordara.JavaScriptPayload

class TitleObserver(private val target: MediatorLiveData<String?>) : (JavaScriptPayload<*>) -> Unit {

    override fun invoke(js: JavaScriptPayload<*>) {
        val title = js.value() as String?
        if (title != null) {
            target.value = title
        }
    }
}
