/*
 * Pairs an optional toolbar view model with a navigation menu view model.
 */
package nativecontent

import app.browser.NavigationMenuViewModel
import app.binding.ToolbarViewModel

data class FullscreenPluginViewModel(val toolbarViewModel: ToolbarViewModel?, val navigationMenuViewModel: NavigationMenuViewModel)
