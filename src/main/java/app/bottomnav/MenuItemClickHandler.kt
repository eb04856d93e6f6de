package app.bottomnav

import menu.MenuItemViewModel

/**
 * Click callback bound to the given view model; invoke posts the clicked item's id to that model's
 * itemClicks.
 */
class MenuItemClickHandler(private val bottomNavigationMenuViewModel: BottomNavigationMenuViewModel) :
    Function1<MenuItemViewModel, Unit> {
    override fun invoke(p1: MenuItemViewModel) {
        bottomNavigationMenuViewModel.run {
            itemClicks.value = p1.id
        }
    }
}
