package com.welbemex.touchnet

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.welbemex.touchnet.dependencies.AppDependencies
import kotlinx.coroutines.launch
import nativecontent.KgoUrlResult
import app.url.KgoUrlCreator

/**
 * kind 0 expects target to be a FrontCardActivity and opens the card-exists help link; any other
 * kind expects a () -> Unit and invokes it.
 */
class DialogClickHandler(private val target: Any, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as FrontCardActivity
                val dependencies: AppDependencies = activity.dependencies
                val session = dependencies.createViewModel(activity.lifecycleScope)
                val path = session.pluginContext.getCardExistsHelpUrl()
                // Throws when KgoUrlCreator is not initialised, even when the help path is null.
                val link = KgoUrlCreator.create(path)
                // A null path emits nothing. The link opens in-app (isShowModally = false), and
                // emission runs on the service's scope so onClick returns at once.
                if (link != null) {
                    val result = KgoUrlResult(link, isShowModally = false)
                    val resultChannel = session.pluginResultService
                    resultChannel.coroutineScope.launch {
                        resultChannel.results.emit(result)
                    }
                }
            }
            else -> {
                (target as () -> Unit).invoke()
            }
        }
    }
}
