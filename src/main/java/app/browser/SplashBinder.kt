/*
 * Starts the splash screen's busy animation when the splash binding is bound. The binder also
 * supplies the global Koin instance that the handler asks for.
 */
package app.browser

import android.graphics.drawable.AnimationDrawable
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.SplashViewModelBinding
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

class SplashBinder : ViewBindingHandler<SplashViewModelBinding, EmptyState> {

    /**
     * GlobalContext.get() requires Koin to have been started before this binder is used.
     */
    override fun getKoin(): Koin =
        GlobalContext.get()

    override fun bind(scope: CoroutineScope, binding: SplashViewModelBinding, model: EmptyState) {
        // If the background is not an AnimationDrawable, nothing starts; the model is never read.
        val background = binding.splashBusyBox.background
        (background as? AnimationDrawable)?.start()
    }
}
