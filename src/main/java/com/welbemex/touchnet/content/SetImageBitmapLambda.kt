package com.welbemex.touchnet.content

import android.graphics.Bitmap
import android.widget.ImageView
import app.binding2.ImageViewBindingAdapters

internal class SetImageBitmapLambda
internal constructor(
    private val imageView: ImageView,
) : suspend (Bitmap) -> Unit {

    // Each bitmap is scaled to fit inside the view with its aspect ratio kept, and cropped to a
    // circle.
    override suspend operator fun invoke(value: Bitmap) {
        ImageViewBindingAdapters.setImageBitmap(
            imageView,
            value,
            scaleType = ImageView.ScaleType.FIT_CENTER,
            circleCrop = true,
        )
    }
}
