package api.sites

/**
 * Action URL, input name and placeholder of a menu search field.
 */
data class MenuSearchInput(
    val actionUrl: String?,
    val name: String?,
    val placeholder: String?,
)
