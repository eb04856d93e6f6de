package app.ui

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class AwaitExtrasAction(private val owner: AppContainer) : suspend () -> Unit {
    override suspend fun invoke(): Unit {
        // Suspends until the site theme holds a non-null value; that value is discarded.
        owner.siteTheme.filterNotNull().first()
    }
}
