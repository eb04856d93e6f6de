/*
 * Base class that every bridge handler extends. The constructor stores the call's URL and takes
 * weak references to the screen and the page bridge; subclasses read these fields in handle and
 * answer the page under statusCallbackId.
 */
package app.webbridge

import app.url.KgoUrl
import welbemex.kurogo.activity.HostActivity
import java.lang.ref.WeakReference

/**
 * Base of the handlers of one `garlelix://module/path` call: it keeps the call's URL, and the
 * activity and the page's bridge by weak reference, so a handler never keeps a closed screen alive.
 * The page's callback id comes in the URL's `statusCallback` parameter (0 when absent).
 */
abstract class PipelineBinding(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) {
    val mKgoUrl: KgoUrl = request
    val activityRef: WeakReference<HostActivity>? = WeakReference(activity)
    val webBridgeRef: WeakReference<ActivityBridge>? = WeakReference(webBridge)
    val path: String? get() = mKgoUrl.path
    /**
     * For example, statusCallback=12 gives 12, while a missing or non-numeric value such as "abc"
     * gives 0.
     */
    val statusCallbackId: Int = mKgoUrl.getFirstParam("statusCallback")?.toIntOrNull() ?: 0

    abstract fun handle()
}
