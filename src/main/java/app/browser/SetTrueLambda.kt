/*
 * A no-argument callback that marks the navigation menu as loading.
 */
package app.browser

class SetTrueLambda(private val navigationMenuViewModel: NavigationMenuViewModel) :
    () -> Unit {
    override fun invoke() {
        this.navigationMenuViewModel.loadingState.value = true
    }
}
