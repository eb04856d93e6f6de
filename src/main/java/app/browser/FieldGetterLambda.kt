package app.browser

import api.sites.MenuSearchInput
import api.sites.NavigationMenuApiResponse

class FieldGetterLambda : (Any?) -> MenuSearchInput? {
    override operator fun invoke(obj: Any?): MenuSearchInput? {
        // Null input gives null; any non-null object that is not a NavigationMenuApiResponse throws.
        val response = obj as NavigationMenuApiResponse?
        return response?.searchInput
    }

    companion object {
        val instance: FieldGetterLambda = FieldGetterLambda()
    }
}
