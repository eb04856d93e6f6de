package menu

import androidx.lifecycle.ViewModel

/**
 * A view model shown as one item of a list or container, inflated from [layoutId] (a data-binding
 * layout whose binding takes it as its `viewModel` variable).
 */
abstract class ListItemViewModel(val layoutId: Int) : ViewModel()
