/*
 * Wraps a Kotlin function as a LiveData Observer whose equality and hash come from the wrapped
 * function.
 */
package app.binding

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer exposing a function delegate is compared by that delegate.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = function.hashCode()
}
