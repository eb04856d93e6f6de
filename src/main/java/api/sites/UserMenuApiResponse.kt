package api.sites

/**
 * Icon URL and the open and close labels may be null.
 */
data class UserMenuApiResponse(
    val title: String,
    val iconUrl: String?,
    val menuSections: List<MenuSection>,
    val openLabel: String?,
    val closeLabel: String?
)
