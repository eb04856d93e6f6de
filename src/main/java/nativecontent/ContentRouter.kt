/*
 * Holds the coroutine scope and the forward and modal display actions used when handling results.
 */
package nativecontent

import app.ui.ForwardNavigationAction
import app.ui.ShowContentAction
import kotlinx.coroutines.CoroutineScope

class ContentRouter(val coroutineScope: CoroutineScope,
                    val showContent: ForwardNavigationAction,
                    val showModalContent: ShowContentAction)
