package com.welbemex.touchnet.content

import android.graphics.Bitmap
import android.widget.ImageView
import app.binding2.setImageBitmap

internal class SetImageBitmapLambda
internal constructor(
    private val imageView: ImageView,
) : suspend (Bitmap) -> Unit {

    // Each bitmap is scaled to fit inside the view with its aspect ratio kept, and the fade is
    // enabled.
    override suspend operator fun invoke(value: Bitmap) {
        imageView.setImageBitmap(
            value,
            scaleType = ImageView.ScaleType.FIT_CENTER,
            useFade = true,
        )
    }
}
