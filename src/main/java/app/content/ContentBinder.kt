/*
 * Binds a busy-box view binding to an offline banner model. A click on the root asks the model to
 * navigate to login. The message text is set once from the model's offline message. The offline
 * bar is shown or removed from the layout as the offline flag changes, with the collection running
 * in the supplied scope.
 */
package app.content

import android.view.View
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import welbemex.kurogo.databinding.BusyBoxBinding
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * A component that can bind a view binding object to a view model
 */
class ContentBinder: ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel> {
    override fun bind(scope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        // Both casts throw ClassCastException if a different binding or model type is passed.
        val typeSafeBinding = binding as BusyBoxBinding
        val typeSafeModel = model as OfflineBannerViewModel
        typeSafeBinding.root.clicks().collectIn(scope) {
            typeSafeModel.navigateToLogin()
        }

        // Register the offline message.
        val offlineMessage = typeSafeModel.offlineMessage
        typeSafeBinding.messageText.setText(offlineMessage)

        typeSafeModel.offlineFlag.collectNonNullLatestIn(scope) {
            typeSafeBinding.offlineBar.visibility = when {
                it -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
