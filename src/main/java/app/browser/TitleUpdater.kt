/*
 * Sets the target title from page data each time new page data arrives.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import app.webview.PageData

class TitleUpdater(private val target: MediatorLiveData<String?>) : (PageData?) -> Unit {

    override fun invoke(pageData: PageData?) {
        val title = pageData?.title
        // Null page data or a null title both become an empty string rather than null.
        target.value = title.orEmpty()
    }
}
