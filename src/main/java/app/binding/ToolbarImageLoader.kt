/*
 * Loads the given image URI string into the toolbar's image view through the shared image binding
 * adapter, scaled with CENTER_INSIDE.
 */
package app.binding

import android.widget.ImageView
import app.binding2.ImageViewBindingAdapters
import welbemex.kurogo.databinding.ToolbarViewModelBinding2

class ToolbarImageLoader(
    private val binding: ToolbarViewModelBinding2
) {
    suspend operator fun invoke(value: String?) {
        ImageViewBindingAdapters.setImageUri(
            binding.toolbarImage,
            value,
            ImageView.ScaleType.CENTER_INSIDE
        )
    }
}
