/*
 * Suspend operator that accepts a Boolean LiveDataScope and emits no values.
 */
package app.content

import androidx.lifecycle.LiveDataScope

class EmptySuspendLambda {
    // Intentionally does nothing.
    suspend operator fun invoke(liveDataScope: LiveDataScope<Boolean>) {
    }
}
