/*
 * Holds the toolbar state for native content, which is just its display title.
 */
package app.nativecontent

data class NativeContentToolbarViewModel(
    val title: String
)
