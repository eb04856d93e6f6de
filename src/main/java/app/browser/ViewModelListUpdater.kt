package app.browser

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import api.sites.MenuSection

class ViewModelListUpdater(
  private val listData: MediatorLiveData<List<ViewModel>>,
  private val viewModel: NavigationMenuViewModel,
) : Function1<List<MenuSection>?, Unit> {
  /**
   * Rebuilds the whole item list when the sections change; the theme, search input and footer are
   * read as they stand.
   */
  override fun invoke(items: List<MenuSection>?) {
      val newView = NavigationMenuViewModel.buildMenuItems(
          viewModel,
          viewModel.themeData.value,
          viewModel.secondaryMenuItems.value,
          items,
          viewModel.tertiaryMenuItems.value,
      )
      listData.value = newView
  }
}
