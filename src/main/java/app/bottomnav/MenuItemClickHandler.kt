package app.bottomnav

import kotlin.jvm.internal.FunctionReferenceImpl
import menu.MenuItemViewModel

/**
 * Click callback bound to the given view model; invoke posts the clicked item's itemId, wrapped,
 * to that model's itemClicks.
 */
class MenuItemClickHandler(bottomNavigationMenuViewModel: BottomNavigationMenuViewModel) :
    Function1<MenuItemViewModel, Unit>,
    FunctionReferenceImpl(
        1,
        bottomNavigationMenuViewModel,
        BottomNavigationMenuViewModel::class.java,
        "onClickSelectedMenuItem",
        "onClickSelectedMenuItem(Lmodolabs/kurogo/viewmodel/MenuItemViewModel;)V",
        0
    ) {
    override fun invoke(p1: MenuItemViewModel) {
        (this.receiver as BottomNavigationMenuViewModel).run {
            itemClicks.k(BooleanToVisibility(p1.itemId))
        }
    }
}
