package usermenu

import api.sites.MenuLink
import welbemex.kurogo.activity.HostActivity
import app.resources.ResourceProvider
import app.theme.UserMenuTheme
import app.url.KgoUrl
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Holds what the user menu popup needs: the scope it runs in, the resources, the host activity,
 * the menu theme and the handlers for menu links and footer urls.
 */
class UserMenuController internal constructor(
    internal val coroutineScope: CoroutineScope,
    internal val resourceProvider: ResourceProvider,
    internal val getActivity: suspend () -> HostActivity,
    internal val onClickMenuLink: (MenuLink) -> Unit,
    internal val getUserMenuTheme: () -> UserMenuTheme?,
    internal val openKgoUrl: (KgoUrl) -> Unit
): KoinComponent {
    /**
     * Resolved lazily from Koin on the first value access, which fails there if no
     * ViewBindingRegistry is registered.
     */
    internal val viewBinder = inject<ViewBindingRegistry>()
}
