package app.browser

import api.sites.MenuSearchInput
import api.sites.NavigationMenuResponse

class FieldGetterLambda : (Any?) -> MenuSearchInput? {
    override operator fun invoke(obj: Any?): MenuSearchInput? {
        // Null input gives null; any non-null object that is not a NavigationMenuResponse throws.
        val response = obj as NavigationMenuResponse?
        return response?.searchInput
    }

    companion object {
        val instance: FieldGetterLambda = FieldGetterLambda()
    }
}
