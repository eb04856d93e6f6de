/*
 * Pairs an optional content view model with the matching toolbar model.
 */
package app.nativecontent

import androidx.lifecycle.ViewModel

data class NativeContentViewModel(
    val content: ViewModel?,
    val toolbar: NativeContentToolbarViewModel
)
