/*
 * Wraps an ImageView as a suspending callback that sets each received URI string, which may be
 * null, on that view.
 */
package com.welbemex.touchnet.content

import android.widget.ImageView
import app.binding2.ImageViewBindingAdapters

class ImageLoadingLambda(private val view: ImageView) : suspend (String?) -> Unit {
  override suspend fun invoke(value: String?) {
    ImageViewBindingAdapters.setImageUri(view, value)
  }
}
