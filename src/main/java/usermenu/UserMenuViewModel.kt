package usermenu

import androidx.lifecycle.ViewModel
import app.browser.ThemedMenuFooterViewModel
import welbemex.kurogo.R
import welbemex.kurogo.extensions.nullIfBlank
import app.resources.ResourceProvider
import api.sites.MenuLink
import api.sites.UserMenuApiResponse
import app.theme.UserMenuTheme

/** Models a [UserMenuApiResponse]. */
class UserMenuViewModel(
    val resourceProvider: ResourceProvider,
    val userMenu: UserMenuApiResponse,
    val style: UserMenuTheme?,
    val showCloseItem: Boolean,
    val onClickLink: (MenuLink) -> Unit,
    val dismissMenu: () -> Unit,
    val footer: ThemedMenuFooterViewModel?,
) : ViewModel() {
    val title : String = userMenu.title
    /**
     * Row order is each section's optional heading and its links, then the close row if requested,
     * then the footer last.
     */
    val items: List<ViewModel> = buildList {
        userMenu.menuSections.forEach { section ->
            // Create list item view models for this section, and add them.
            this += buildList {
                // Add a heading row if the section has a heading.
                section.heading?.nullIfBlank()?.let { title ->
                    add(
                        UserMenuSectionHeadingViewModel(title, style)
                    )
                }

                // Add link rows for this section.
                section.links.forEachIndexed { index, link ->
                    // Tell item view whether or not it is the first item in the section.
                    val isFirst = index == 0 && section.heading.let { it == null || it.isBlank() }
                    // A blank heading counts as no heading, so this matches the heading check
                    // above and only the section's top link shows the spacer.
                    add(
                        UserMenuLinkViewModel(link, style, isFirst) {
                            // The menu is dismissed before the link's handler runs.
                            dismissMenu()
                            onClickLink(link)
                        }
                    )
                }
            }
        }

        // Append a close button if requested.
        if (showCloseItem) {
            // A close label from the response takes priority over the localized default.
            val title: String = userMenu.closeLabel
                ?: resourceProvider.getString(
                    R.string.close_menu
                )
            add(
                MenuLinkViewModel(
                    title = title,
                    dismissMenu
                )
            )
        }

        footer?.let { add(it) }
   }
}
