package com.welbemex.touchnet

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.welbemex.touchnet.dependencies.AppDependencies
import kotlinx.coroutines.launch
import nativecontent.KgoUrlResult
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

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
                val dependencies = activity.dependencies.value as AppDependencies
                val session = dependencies.createSession(activity.lifecycleScope)
                val path = session.pluginContext.getCardExistsHelpUrl()
                // KgoUrlCreator must be initialised before a link can be built
                val getBaseUrl = KgoUrlCreator.getAppUrl
                val getSessionId = KgoUrlCreator.getBaseUrl
                // Throws even when the help path is null, so initialisation is required before any
                // click.
                if (getBaseUrl == null || getSessionId == null) {
                    throw Exception("KgoUrlCreator.init() must be called before calling create()")
                }
                val link = path?.let {
                    KgoUrlImpl(it, getBaseUrl, getSessionId, KgoUrlCreator.getApplicationId)
                }
                // A null path emits nothing. The link opens in-app (isExternal = false), and
                // emission runs on the service's scope so onClick returns at once.
                if (link != null) {
                    val result = KgoUrlResult(link, isExternal = false)
                    val resultChannel = session.pluginResultService
                    resultChannel.scope.launch {
                        resultChannel.emit(result)
                    }
                }
            }
            else -> {
                (target as () -> Unit).invoke()
            }
        }
    }
}
