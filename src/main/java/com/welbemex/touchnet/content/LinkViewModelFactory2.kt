/*
 * Each call builds a new Koin ParametersHolder that carries the scope and a one-element config
 * set, which maps ActionItemViewModel items to the link_view_model layout inflated by
 * LinkViewModelBindingInflater.
 */
package com.welbemex.touchnet.content

import app.ui.recycler.ViewModelBinderAdapter
import com.welbemex.touchnet.TouchnetLayouts
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

// Parameters for resolving the links adapter: the scope and the link item config.
internal class LinkViewModelFactory2(
    private val scope: CoroutineScope,
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        return parametersOf(
            scope,
            setOf(
                ViewModelBinderAdapter.RecyclerItemConfig(
                    layoutId = TouchnetLayouts.link_view_model,
                    viewModelClass = ActionItemViewModel::class.java,
                    inflate = LinkViewModelBindingInflater,
                )
            ),
        )
    }
}
