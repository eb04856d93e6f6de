/*
 * Builds an ActivityBridge on each call by passing scope and a new JavaScriptCallbackHandler over
 * viewModel to owner's bridge factory.
 */
package app.browser

import app.webbridge.ActivityBridge
import kotlinx.coroutines.CoroutineScope

class ContentFactoryLambda(
    val owner: ScreenDependencies,
    val scope: CoroutineScope,
    val viewModel: WebViewViewModel
) : () -> ActivityBridge by {

    owner.createJavaScriptWebBridge.invoke(
        scope,
        JavaScriptCallbackHandler(viewModel)
    )

}
