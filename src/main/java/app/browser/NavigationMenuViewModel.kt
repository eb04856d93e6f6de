/*
 * Turns a stream of navigation menu responses and a stream of menu themes into LiveData for a
 * drawer UI: a flat list of menu row view models and a footer state. Responses first pass through
 * NonEmptyBlockFilter, then split into separate projections. Mediators recombine those projections
 * with the theme and the loading flag through their observers. Every row view model receives an
 * OpenLinkReference to this view model.
 */
package app.browser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import api.sites.MenuFooter
import api.sites.MenuSearchInput
import api.sites.MenuSection
import api.sites.NavigationMenuApiResponse
import app.binding.ActiveFooterState
import app.binding.FooterState
import app.binding.InactiveFooterState
import app.binding.StackEmpty
import app.theme.NavigationMenuTheme
import app.url.KgoUrl
import kotlinx.coroutines.flow.Flow

class NavigationMenuViewModel(
    navigationMenuData: Flow<NavigationMenuApiResponse?>,
    navigationMenuTheme: Flow<NavigationMenuTheme?>,
    openKgoUrl: (KgoUrl) -> Unit
) :
    ViewModel()
{
    /**
     * Builders that take the view model as an argument and derive their result only from their
     * parameters.
     */
    companion object {
        /**
         * Both footer states require a theme; without one the result is StackEmpty whatever the
         * loading flag (the drawer's open flag). A tap on the open drawer's button closes it (sets
         * loading false), a tap on the closed drawer's button opens it.
         */
        fun createNavigationState(
            viewModel: NavigationMenuViewModel,
            themeAvailable: Boolean,
            menuLoading: Boolean
        ): FooterState {
            return when {
                // The lambdas capture the view model and call its private setters, so tapping the
                // footer writes loadingState, which is itself a source of navigationState.
                themeAvailable && menuLoading -> ActiveFooterState { viewModel.resetLoadingState() }
                themeAvailable && menuLoading.not() -> InactiveFooterState { viewModel.setLoadingStateTrue() }
                else -> StackEmpty
            }
        }

        /**
         * Builds the menu as the search input, then each section's heading followed by its links,
         * then the footer. Empty when no theme is available.
         */
        fun buildMenuItems(
            viewModel: NavigationMenuViewModel,
            theme: NavigationMenuTheme?,
            searchInput: MenuSearchInput?,
            items: List<MenuSection>?,
            footer: MenuFooter?
        ): List<ViewModel> {
            return theme?.let { validTheme ->
                val searchInputVM =
                    searchInput?.let { input ->
                        SearchViewModel(
                            input,
                            validTheme,
                            OpenLinkReference(viewModel)
                        )
                    }
                val footerVM = footer?.let { footerToShow ->
                    ThemedMenuFooterViewModel(
                        ThemedMenuFooter(
                            footerToShow,
                            MenuFooterColors(
                                validTheme.linkBackgroundColor,
                                validTheme.linkColor,
                                validTheme.footerTextColor
                            )
                        ),
                        OpenLinkReference(viewModel)
                    )
                }

                // Example: search input present, two sections with 2 and 1 links, and a footer
                // give 1 + (1+2) + (1+1) + 1 = 7 rows, in that order.
                val sections = ArrayList<ViewModel>()
                // A null section list counts as empty, leaving only the search row and the footer.
                for (menuSection in items ?: listOf()) {
                    val heading = NavMenuTheme(
                        menuSection.heading,
                        validTheme
                    )
                    sections.addAll(
                        listOf<ViewModel>(heading) + menuSection.links.map { menuItem ->
                            NavigationMenuViewModel2(
                                menuItem,
                                validTheme,
                                OpenLinkReference(viewModel)
                            )
                        }
                    )
                }

                val itemsAndSections =
                    (searchInputVM?.let { listOf<ViewModel>(it) } ?: listOf()) + sections

                itemsAndSections + (footerVM?.let { listOf<ViewModel>(it) } ?: listOf())
            } ?: listOf()
        }
    }

    /**
     * The flow is collected only while this LiveData has active observers through the projections
     * below; all four projections share this one filtered mapping.
     */
    private val nonEmptyMenu =
        navigationMenuData.asLiveData().map(NonEmptyBlockFilter)

    val primaryMenuItems = nonEmptyMenu.map(NonNullCheck)

    val secondaryMenuItems = nonEmptyMenu.map(FieldGetterLambda.instance)

    val tertiaryMenuItems = nonEmptyMenu.map(MenuFooterTextGetter)

    val listItems: LiveData<List<MenuSection>> = nonEmptyMenu.map(MenuItemsExtractor)

    /**
     * Styling for the menu UI.
     */
    val themeData: LiveData<NavigationMenuTheme?> = navigationMenuTheme.asLiveData()

    /**
     * Starts with no value; within this class only the two setters below write it, and only from
     * the footer state lambdas.
     */
    val loadingState = MutableLiveData<Boolean>()

    private fun setLoadingStateTrue() {
        loadingState.value = true
    }

    private fun resetLoadingState() {
        loadingState.value = false
    }

    /**
     * Recomputed when either the primary menu projection or the loading flag changes; each
     * observer receives both the mediator and this view model.
     */
    val navigationState = MediatorLiveData<FooterState>().apply {
        addSource(primaryMenuItems, ThemeChangeObserver(this@apply, this@NavigationMenuViewModel))
        addSource(
            loadingState,
            ThemeLiveDataObserver(this@apply, this@NavigationMenuViewModel)
        )
    }

    /**
     * Keeps the constructor's URL callback reachable inside the module, since the constructor
     * parameter itself is not a property.
     */
    internal val openUrlCallback: (KgoUrl) -> Unit = openKgoUrl

    /**
     * Four sources feed one list. A change in the sections, the theme or either of the other two
     * projections triggers an update, each through its own observer.
     */
    val menuItemList: MediatorLiveData<List<ViewModel>> = MediatorLiveData<List<ViewModel>>().apply {
        addSource(listItems, ViewModelListUpdater(this@apply, this@NavigationMenuViewModel))
        addSource(themeData, ContentListUpdater(this@apply, this@NavigationMenuViewModel))
        addSource(secondaryMenuItems, WidgetListUpdater(this@apply, this@NavigationMenuViewModel))
        addSource(tertiaryMenuItems, PageListUpdater(this@apply, this@NavigationMenuViewModel))
    }

    /**
     * Reading either property before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var menuData: Flow<NavigationMenuApiResponse>
    lateinit var sessionFlow: Flow<NavigationMenuTheme>
}
