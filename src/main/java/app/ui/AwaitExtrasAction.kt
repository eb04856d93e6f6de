package app.ui

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class AwaitExtrasAction(private val owner: AppContainer) {
    suspend operator fun invoke(): Unit {
        // Suspends until sessionFlow holds a non-null value; that value is discarded.
        owner.sessionFlow.filterNotNull().first()
    }
}
