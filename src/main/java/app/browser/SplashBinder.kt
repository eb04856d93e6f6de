package app.browser

import android.graphics.drawable.AnimationDrawable
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.SplashViewModelBinding

class SplashBinder : ViewBindingHandler<SplashViewModelBinding, EmptyState> {

    override val koin: yh.a_2
        get() = zh.a_2.a_3.a()

    override fun bind(scope: CoroutineScope, binding: SplashViewModelBinding, model: EmptyState) {
        // Only an AnimationDrawable background is started, and any other background, or none, is
        // left alone.
        val background = binding.splashBusyBox.background
        (background as? AnimationDrawable)?.start()
    }
}
