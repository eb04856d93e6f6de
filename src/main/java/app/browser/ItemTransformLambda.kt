/*
 * Creates a JavaScript bridge for a view model through the owner's factory, passing the stored
 * scope and a callback handler around that model.
 */
package app.browser

import app.webbridge.ActivityBridge
import kotlinx.coroutines.CoroutineScope

class ItemTransformLambda(private val owner: ScreenDependencies, private val scope: CoroutineScope) : Function1<WebViewViewModel, ActivityBridge>
{

    override fun invoke(viewModel: WebViewViewModel): ActivityBridge {
        val callbackHandler = JavaScriptCallbackHandler(viewModel)
        return owner.createJavaScriptWebBridge.invoke(scope, callbackHandler)
    }

}
