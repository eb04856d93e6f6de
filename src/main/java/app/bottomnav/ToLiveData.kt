/*
 * Identity mapping for switchMap, so tabsLiveData follows whichever LiveData tabsSource holds.
 */
package app.bottomnav

import androidx.lifecycle.LiveData

object ToLiveData : (LiveData<List<CodeResult>>?) -> LiveData<List<CodeResult>>? {
    override fun invoke(it: LiveData<List<CodeResult>>?): LiveData<List<CodeResult>>? = it
}
