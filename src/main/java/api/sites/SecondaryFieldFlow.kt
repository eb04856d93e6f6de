/*
 * Exposes only the navigationMenuApiResponse part of a menus StateFlow as a separate Flow. On
 * collection, the untyped source is cast to StateFlow<MenusApiResponse?> and the downstream
 * collector is wrapped. Each source value is then forwarded in order as its navigation menu part,
 * or as null when the source value is null.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import welbemex.kurogo.api.updated.MenusApiResponse

@Suppress("UNCHECKED_CAST")
class SecondaryFieldFlow(private val source: StateFlow<*>) : Flow<NavigationMenuApiResponse?> {

    override suspend fun collect(collector: FlowCollector<NavigationMenuApiResponse?>) {
        (source as StateFlow<MenusApiResponse?>).collect(SecondaryFieldCollector(collector))
    }

    private class SecondaryFieldCollector(private val collector: FlowCollector<NavigationMenuApiResponse?>) :
        FlowCollector<MenusApiResponse?> {

        override suspend fun emit(value: MenusApiResponse?) {
            collector.emit(value?.navigationMenuApiResponse)
        }

    }
}
