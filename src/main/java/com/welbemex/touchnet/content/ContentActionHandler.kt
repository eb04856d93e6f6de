package com.welbemex.touchnet.content

import androidx.lifecycle.LifecycleCoroutineScope
import com.welbemex.touchnet.dependencies.AppBuildConfig
import com.welbemex.touchnet.dependencies.ChooserContinuation
import nativecontent.ResultChannel

/**
 * What the card's links and actions need: a screen's scope, the card's settings, the app's result
 * channel (URLs to open) and a way to start an intent from the current activity.
 */
class ContentActionHandler(
    val coroutineScope: LifecycleCoroutineScope,
    val pluginContext: AppBuildConfig,
    val pluginResultService: ResultChannel,
    val startActivity: ChooserContinuation,
)
