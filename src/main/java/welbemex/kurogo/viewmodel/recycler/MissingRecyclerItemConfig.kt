/*
 * Exception whose message includes the given view model's string form, reporting that it has no
 * RecyclerItemConfig.
 */
package welbemex.kurogo.viewmodel.recycler

import androidx.lifecycle.ViewModel

class MissingRecyclerItemConfig(viewModel: ViewModel) : Exception("Missing RecyclerItemConfig for $viewModel")
