/*
 * Launches an EmitStringCoroutine with the script in the toolbar state's own scope, so invoke
 * returns without waiting; a null toolbar state skips it.
 */
package app.content

import app.browser.EmitStringCoroutine
import kotlinx.coroutines.launch

class EvaluateScriptLambda(
    private val owner: ListViewModel,
) : suspend (String) -> Unit {
    override suspend fun invoke(script: String) {
        owner.toolbarState.value?.let {
            it.scope.launch { EmitStringCoroutine(it, script)() }
        }
    }
}
