/*
 * Builds the Koin parameters for a ViewModelBinderAdapter: first the coroutine scope, then a set
 * holding one recycler item config.
 */
package com.welbemex.touchnet.content

import app.ui.recycler.ViewModelBinderAdapter
import com.welbemex.touchnet.TouchnetLayouts
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ScopeFactory(
    private val scope: CoroutineScope
) : () -> ParametersHolder {
    override
    fun invoke(): ParametersHolder {
        return parametersOf(
            scope,
            setOf(
                ViewModelBinderAdapter.RecyclerItemConfig(
                    TouchnetLayouts.balance_item_view_model,
                    ContentInfoViewModel::class.java,
                    BalanceItemBindingInflater
                )
            )
        )
    }
}
