/*
 * Loads the image at a URL string into the single ImageView it was built with, through the shared
 * image binding adapter.
 */
package com.welbemex.touchnet.content

import android.widget.ImageView
import app.binding2.ImageViewBindingAdapters

internal class ImageUrlUpdater(
    private val view: ImageView
) {

    suspend operator fun invoke(url: String) {
        ImageViewBindingAdapters.setImageUri(view, url)
    }
}
