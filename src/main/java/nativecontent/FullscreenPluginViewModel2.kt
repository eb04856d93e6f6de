/*
 * Lifecycle-scoped variant whose toolbar view model arrives as a flow, so the toolbar can change
 * over time.
 */
package nativecontent

import androidx.lifecycle.ViewModel
import app.browser.NavigationMenuViewModel
import app.binding.ToolbarViewModel
import kotlinx.coroutines.flow.Flow

data class FullscreenPluginViewModel2(
    val toolbarViewModel: Flow<ToolbarViewModel?>,
    val navigationMenuViewModel: NavigationMenuViewModel
) : ViewModel()
