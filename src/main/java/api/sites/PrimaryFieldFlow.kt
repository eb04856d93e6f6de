/*
 * Exposes only the userMenuApiResponse part of a menus StateFlow as a separate Flow. On
 * collection, the untyped source is cast to StateFlow<MenusApiResponse?> and the downstream
 * collector is wrapped. Each source value is then forwarded in order as its user menu part, or as
 * null when the source value is null.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import welbemex.kurogo.api.updated.MenusApiResponse

@Suppress("UNCHECKED_CAST")
class PrimaryFieldFlow(private val source: StateFlow<*>) : Flow<UserMenuApiResponse?> {

    override suspend fun collect(collector: FlowCollector<UserMenuApiResponse?>) {
        (source as StateFlow<MenusApiResponse?>).collect(PrimaryFieldCollector(collector))
    }

    private class PrimaryFieldCollector(private val collector: FlowCollector<UserMenuApiResponse?>) :
        FlowCollector<MenusApiResponse?> {

        override suspend fun emit(value: MenusApiResponse?) {
            collector.emit(value?.userMenuApiResponse)
        }

    }
}
