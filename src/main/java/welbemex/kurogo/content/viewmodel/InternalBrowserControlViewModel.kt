/*
 * Shares browser-control state: a stream of navigation requests, back, forward and loading flags
 * that start false, and the menu event flow exposed as LiveData for the theme.
 */
package welbemex.kurogo.content.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.browser.MenuEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow

class InternalBrowserControlViewModel(
    internalBrowserControlTheme: MenuEventFlow
) : ViewModel() {
    enum class ChangeContentRequestType {
        GO_BACK, GO_FORWARD, OPEN_IN_EXTERNAL_BROWSER, REFRESH
    }

    /**
     * No replay and an unbounded buffer, so tryEmit never drops a request, but a collector that
     * starts late misses earlier ones.
     */
    val changeRequests =
        MutableSharedFlow<ChangeContentRequestType>(0, Int.MAX_VALUE)
    val changeRequestFlow: MutableSharedFlow<ChangeContentRequestType> = changeRequests
    val canGoBack = MutableLiveData(false)
    val canGoForward = MutableLiveData(false)
    val isLoading = MutableLiveData(false)
    val themeState = internalBrowserControlTheme.asLiveData()
}
