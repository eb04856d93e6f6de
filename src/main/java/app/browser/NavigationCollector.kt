/*
 * Keeps the bottom navigation container in step with the owner's current navigation view model.
 * Each new value clears the container. A non-null value also inflates a holder and binds it
 * through a handler chosen by the model's class.
 */
package app.browser

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.BottomNavigationHolder
import welbemex.kurogo.databinding.ScreenViewModelBinding

class NavigationCollector(private val owner: ModalHostViewModel, private val binding: ScreenViewModelBinding, private val factoryHolder: NavigationBinder)  {
    suspend fun collect() {
        // collectLatest cancels the work for the previous value, including its binding scope, when
        // a newer view model arrives.
        owner.bottomNavigation.collectLatest { viewModel ->
            if (viewModel == null) {
                binding.bottomNavigation.removeAllViews()
            } else {
                binding.bottomNavigation.removeAllViews()
                val holder =
                    binding.bottomNavigation.inflateBinding(BottomNavigationHolder::inflate, true)
                // The handler's collectors run in this scope, which stays open until its children
                // finish or the next value cancels it.
                coroutineScope collect@{
                    // The binder is looked up by the view model's runtime class
                    val viewModelClass = viewModel::class.java
                    val createHandler = factoryHolder.factories.value.bindings[viewModelClass]
                        ?: throw Exception("Unhandled ViewModel type: ${viewModelClass}, actual ViewModel: $viewModel")
                    val handler = createHandler() as ViewBindingHandler<ViewBinding, ViewModel>
                    handler.bind(this@collect, holder, viewModel)
                }
            }
        }
    }
}
