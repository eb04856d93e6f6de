/*
 * Builds and shows the user menu popup. On invocation it launches in the controller's scope, gets
 * the host activity, picks the theme from the controller or else from resources, and builds a
 * footer view model when there is one. On the main dispatcher it builds a UserMenuViewModel, binds
 * it into an inflated recycler through the handler registered for that class, and shows the popup.
 * Dismissing the popup cancels the scope the binding ran in.
 */
package usermenu

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import api.sites.NavigationMenuApiResponse
import api.sites.UserMenuApiResponse
import app.browser.MenuFooterColors
import app.browser.ThemedMenuFooter
import app.browser.ThemedMenuFooterViewModel
import app.resources3.Dimens
import app.resources3.ViewIds
import app.theme.UserMenuTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.RecyclerBinding
import welbemex.kurogo.extensions.isScreenReaderEnabled

// Shows the user menu in a popup window anchored to the activity's anchor view
internal class UserMenuLaunchAction(
    private val settings: NavigationMenuApiResponse?,
    private val controller: UserMenuController,
    private val userMenuApiResponse: UserMenuApiResponse
) : () -> Unit {
    override fun invoke() {
        // The footer is used only when settings exist and have no menu sections; otherwise it is
        // null and no footer view model is built.
        val menuFooter = settings?.takeIf { it.menuSections.isEmpty() }?.menuFooter
        controller.coroutineScope.launch {
            controller.getActivity().run {
                // If the anchor view is missing, nothing is shown.
                val anchor = findViewById<View>(ViewIds.anchor) ?: return@launch
                val popup = PopupWindow().apply {
                    width = controller.resourceProvider.getDimension(Dimens.user_menu_width).toInt()
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    isFocusable = true
                }
                val theme = controller.getUserMenuTheme() ?: run {
                    UserMenuTheme.fromResources(controller.resourceProvider)
                }
                val userMenuMenuFooterViewModel = menuFooter?.let { menuFooter ->
                    ThemedMenuFooterViewModel(ThemedMenuFooter(
                        menuFooter, MenuFooterColors(
                            linkBackgroundColor = theme.linkBackgroundColor,
                            linkColor = theme.linkColor,
                            footerTextColor = theme.footerTextColor))) {
                        // A footer link opens its url first and then closes the popup.
                        controller.openKgoUrl(it)
                        popup.dismiss()
                    }
                }
                // This block does not finish until every child job started in its scope ends, so
                // the launch stays suspended while the popup is open.
                coroutineScope {
                    withContext(Dispatchers.Main) {
                        val viewModel = UserMenuViewModel(
                            resourceProvider = controller.resourceProvider,
                            userMenu = userMenuApiResponse,
                            style = theme,
                            showCloseItem = isScreenReaderEnabled(),
                            onClickLink = controller.onClickMenuLink,
                            dismissMenu = {
                                controller.coroutineScope.launch(Dispatchers.Main) {
                                    popup.dismiss()
                                }

                            },
                            footer = userMenuMenuFooterViewModel
                        )

                        val recyclerBinding = RecyclerBinding.inflate(layoutInflater)
                        // The registry entry is called as a factory and its result is cast to a
                        // handler; a missing entry throws.
                        controller.viewBinder.value.bindings[UserMenuViewModel::class.java]?.let {
                            @Suppress("UNCHECKED_CAST")
                            ((it as () -> Any)() as ViewBindingHandler<ViewBinding, ViewModel>).bind(this, recyclerBinding, viewModel)
                        } ?: throw Exception("Unhandled ViewModel type: ${UserMenuViewModel::class.java}, actual ViewModel: $viewModel")
                        popup.contentView = recyclerBinding.root
                        popup.showAsDropDown(anchor)
                        // Cancelling here ends the jobs bind started in this scope, which lets the
                        // block above complete.
                        popup.setOnDismissListener { this.cancel() }
                    }
                }
            }
        }
    }
}
