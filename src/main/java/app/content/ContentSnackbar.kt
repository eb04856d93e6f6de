/*
 * A bottom bar built on the Material transient bar base class, with ScaleAnimationHelper as the
 * content callback that animates the content view's vertical scale. The base class calls
 * animateContentIn when the bar shows and animateContentOut when it hides.
 */
package app.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

class ContentSnackbar(
    viewContext: Context,
    view: ViewGroup,
    contentPlaceholder: View,
    viewProvider: ContentViewCallback,
    ) :

    BaseTransientBottomBar<ContentSnackbar>(viewContext, view, contentPlaceholder, viewProvider ){

    companion object {
        const val DEFAULT_STYLE = 0
    }

    class ScaleAnimationHelper(
        private val content: View,
    ): ContentViewCallback
    {
        override fun animateContentOut(delay: Int, duration: Int) {
            content.scaleY = 1.0f
            content.animate().scaleY(0.0f).setDuration(duration.toLong())
                .setStartDelay(0)
        }

        override fun animateContentIn(delay: Int, duration: Int) {
            // Starts flat at scale zero so the content grows to full height once the given delay
            // has passed.
            content.scaleY = 0.0f
            content.animate().scaleY(1.0f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
        }

    }
}
