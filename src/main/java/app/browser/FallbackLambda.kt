/*
 * Adapts a plain function into a LiveData Observer.
 */
package app.browser

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import menu.ListItemViewModel

class FallbackLambda protected constructor() : ListItemViewModel(0)
{


    class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(t: Any?) {
            function(t)
        }

        override fun getFunctionDelegate(): Function<*> = function

        /**
         * Equality and hash depend only on the wrapped function, so two adapters around the same
         * function count as the same observer.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == (other as FunctionAdapter).functionDelegate
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
