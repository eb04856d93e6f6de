package app.browser

import androidx.lifecycle.ViewModel

class ViewModelListUpdater(
  private val listData: androidx.lifecycle.o0_2<List<ViewModel>>,
  private val viewModel: NavigationMenuViewModel,
) : Function1<List<ViewModel>, Unit> {
  /**
   * Rebuilds the whole item list from current page state, config and settings whenever related
   * view models change.
   */
  override fun invoke(relatedViewModels: List<ViewModel>) {
      val newView = buildMenuItems(
          viewModel,
          viewModel.pageState.d(),
          viewModel.moduleConfig.d(),
          relatedViewModels = relatedViewModels,
          viewModel.moduleSettings.d(),
      )
      listData.k(newView)
  }
}
