/*
 * Holds process-wide preview state as LiveData, where setting page starts an asynchronous bitmap
 * load and bitmap follows the most recently set page.
 */
package app.nordara

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import site.SiteTheme
import url.PageUrl

object PreviewState {
    val events = MutableLiveData<SiteTheme>()
    val enabled = MutableLiveData(false)
    val page = MutableLiveData<PageUrl>()
    /**
     * switchMap drops the previous page's source when page changes, so a slow earlier load cannot
     * overwrite the newer page's bitmap.
     */
    val bitmap = page.switchMap(PreviewLiveDataFactory())

    init {
        // Bitmap that is only passed on while the preview is enabled
        val nullBitmapEnabled = MediatorLiveData<Bitmap?>().also { mediator ->
            mediator.addSource(bitmap) { mediator.value = if (enabled.value != true) null else it }
            mediator.addSource(enabled) { mediator.value = if (bitmap.value == null || !it) null else bitmap.value }
        }
        val canShowImageButton = MediatorLiveData<Boolean>().also { mediator ->
            mediator.addSource(enabled) { mediator.value = !it || page.value == null }
        }
    }

    class PreviewLiveDataFactory : (PageUrl) -> LiveData<Bitmap?> {
        override fun invoke(p: PageUrl): LiveData<Bitmap?> {
            // The builder runs loadBitmap once an observer is active and emits its single,
            // possibly null, result.
            return liveData { emit(p.loadBitmap()) }
        }
    }
}
