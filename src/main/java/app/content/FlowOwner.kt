/*
 * Enables the bottom navigation items only while the login state is Idle or Finished, and disables
 * them in every other state.
 */
package app.content

import app.login.LoginState
import kotlinx.coroutines.flow.collectLatest

class FlowOwner(private val owner: AppViewModel) {
    suspend fun run(): Unit {
        // collectLatest drops work on a state that is out of date when a newer one arrives.
        owner.apiSequencer.viewState.collectLatest { state ->
            val should:Boolean = state is LoginState.Idle || state is LoginState.Finished
            // The lock on the view model keeps this loop from running at the same time as other
            // code that synchronizes on it. When menuItems holds null, nothing changes.
            synchronized(owner.bottomNavigationViewModel) {
                owner.bottomNavigationViewModel.menuItems.value?.let { items ->
                    items.forEach { it.enabled = should }
                }
            }
        }
    }
}
