/*
 * Returns the page's own contentLiveData, so observers follow later content changes; any other
 * page, or a null page, gets a new LiveData holding null.
 */
package app.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.browser.ContentViewModel

/** The view model a tab page shows now: a [ContentViewModel]'s content, or none for other pages. */
object ToolbarSelector : (ViewModel?) -> LiveData<ViewModel?> {
    override fun invoke(page: ViewModel?): LiveData<ViewModel?> =
        (page as? ContentViewModel)?.contentLiveData ?: MutableLiveData(null)
}
