/*
 * Holds a content area's current page in LiveData and exposes viewModelScope, so binders tie their
 * coroutines to the life of this view model.
 */
package app.browser

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/** A content area: the view model of what it shows, bound by [NavigationViewBinder]. */
class ContentViewModel : ViewModel() {
    val scope: CoroutineScope = viewModelScope

    val contentLiveData = MutableLiveData<ViewModel?>()
}
