package com.welbemex.touchnet.content

import android.widget.ImageView
import binding.setImageUriDefaults

/**
 * Lets a flow of image URLs be collected straight into an ImageView, passing null through
 * unchanged.
 */
class ImageLoadingLambda(private val view: ImageView) : suspend (String?) -> Unit {
  override suspend fun invoke(value: String?) {
    view.setImageUriDefaults(value)
  }
}
