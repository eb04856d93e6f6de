package app.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import r6.e_2

class ContentSnackbar(
    viewContext: Context,
    view: ViewGroup,
    contentPlaceholder: View,
    viewProvider: e_2,
    ) :

    BaseTransientBottomBar<ContentSnackbar>(viewContext, view, contentPlaceholder, viewProvider ){

    companion object {
        const val DEFAULT_STYLE = 0
    }

    class ScaleAnimationHelper(
        private val content: View,
    ): e_2
    {
        // Collapses content vertically to zero over duration ms, with no delay.
        override fun a(duration: Int) {
            content.scaleY = 1.0f
            content.animate().scaleY(0.0f).setDuration(duration.toLong())
                .setStartDelay(0)
        }

        // Expands content from zero to full height after delay ms, starting collapsed.
        override fun b(delay: Int, duration: Int) {
            content.scaleY = 0.0f
            content.animate().scaleY(1.0f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
        }

    }
}
