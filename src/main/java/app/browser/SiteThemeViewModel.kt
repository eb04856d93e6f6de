/*
 * Exposes a site theme as LiveData and tracks which page view model is current. pages and
 * pageIndex both feed the pageList mediator, so a change to either one recomputes the selected
 * page.
 */
package app.browser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow

class SiteThemeViewModel(siteTheme: Flow<SiteTheme>) : ViewModel() {

    val theme: LiveData<SiteTheme> = siteTheme.asLiveData()
    val pages: MutableLiveData<List<ViewModel>> = MutableLiveData(listOf())
    val pageIndex: MutableLiveData<Int> = MutableLiveData(0)
    val pageList: MediatorLiveData<ViewModel?> = MediatorLiveData()

    init {
        pageList.addSource(pages) {
            // A null index falls back to 0. An out-of-range index gives null: index 2 with two
            // pages yields null.
            pageList.value = it.getOrNull(pageIndex.value ?: 0)
        }
        pageList.addSource(pageIndex) {
            // A null page list is treated as empty, which makes the current page null.
            pageList.value = pages.value.orEmpty().getOrNull(it)
        }
    }
}
