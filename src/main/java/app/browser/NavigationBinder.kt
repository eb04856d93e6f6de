/*
 * Binds a screen binding to its modal host view model by launching three collectors and two
 * dynamically built subviews in the caller's scope. The offline banner and navigation menu are
 * rebuilt on each emission. Each rebuild removes the old views, inflates a child binding, and
 * binds it with the handler the registry maps to the child view model's class, inside a nested
 * coroutine scope. The drawer's open state and the menu's loading flag feed each other.
 */
package app.browser

import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModel
import app.binding2.BooleanListener
import app.binding2.DrawerBindingAdapters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.R
import welbemex.kurogo.databinding.BusyBoxBinding
import welbemex.kurogo.databinding.NavigationMenuBinding
import welbemex.kurogo.databinding.ScreenViewModelBinding
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.component.get

class NavigationBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, ViewModel> {
  /**
   * Resolved once on first use; the lock makes concurrent first accesses share one registry.
   */
  val factories: Lazy<ViewBindingRegistry> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // A scoped component resolves from its own scope, any other from the root scope
    get<ViewBindingRegistry>()
  }

  override fun bind(scope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, viewModel: ViewModel) {
    // These casts throw ClassCastException if bind receives any other binding or view model type.
    binding as ScreenViewModelBinding
    viewModel as ModalHostViewModel

    // Each collector runs in its own child coroutine, so bind returns without waiting for them.
    scope.launch { ViewModelBindingCollector(viewModel, binding, this@NavigationBinder).collect() }
    scope.launch { ToolbarBindingCollector(viewModel, binding, this@NavigationBinder).collect() }
    scope.launch { NavigationCollector(viewModel, binding, this@NavigationBinder).collect() }
    // The offline banner sits above the tab bar.
    viewModel.offlineBanner.collectLatestIn(scope) { banner ->
      val place = binding.rootView.requireViewById<FrameLayout>(R.id.offline_banner).apply { removeAllViews() }
      // coroutineScope keeps this block suspended until the banner's child coroutines finish.
      if (banner != null) coroutineScope {
        (factories.value.bindings[banner::class.java]!!() as ViewBindingHandler<androidx.viewbinding.ViewBinding, ViewModel>)
          .bind(this, place.inflateBinding(BusyBoxBinding::inflate, true), banner)
      }
    }
    scope.launch {
      viewModel.navigationMenu.collectLatest { navVm ->
        if (navVm != null) {
          // Clears the previous menu before inflating, so only one menu view is attached at a
          // time.
          binding.navigationMenuContainer.removeAllViews()
          val navMenuBinding =
            binding.navigationMenuContainer.inflateBinding(NavigationMenuBinding::inflate, true)

          val navigationDrawer = binding.navigationDrawer
          // Opening or closing the drawer by hand writes the new state into the menu's loading
          // flag.
          DrawerBindingAdapters.setDrawerOpenChanged(
            navigationDrawer,
            object : BooleanListener {

              override fun onToggled(value: Boolean) {
                navVm.loadingState.value = value
              }
            }
          )

          // Everything launched here is cancelled when collectLatest receives the next menu view
          // model.
          coroutineScope {
            val bindingFactory = factories.value.bindings[navVm::class.java]
            if (bindingFactory == null) {
              throw Exception("Unhandled ViewModel type: ${navVm::class.java}, actual ViewModel: $navVm")
            }
            val handler = bindingFactory() as ViewBindingHandler<androidx.viewbinding.ViewBinding, ViewModel>
            handler.bind(this, navMenuBinding, navVm)

            // Feeds the loading flag back to the drawer, closing the loop started by the toggle
            // listener.
            navVm.loadingState.collectLatestIn(this) { value -> DrawerBindingAdapters.setDrawerOpen(navigationDrawer, value!!) }
            // False locks the drawer closed; true lets the user open it.
            navVm.primaryMenuItems.collectLatestIn(this) { value ->
              navigationDrawer.setDrawerLockMode(
                if (value) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
              )
            }
          }
        } else {
          binding.navigationMenuContainer.removeAllViews()
        }
      }
    }
  }

  /**
   * Dependencies, including the registry above, come from the global container.
   */
  override fun getKoin(): Koin {
    return GlobalContext.get()
  }
}
