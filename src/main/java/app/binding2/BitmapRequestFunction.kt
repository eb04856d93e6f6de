/*
 * Wraps an in-memory bitmap as a function that, given a Glide request manager, returns a drawable
 * request loading that bitmap.
 */
package app.binding2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

class BitmapRequestFunction(
    val bitmap: Bitmap,
) : (RequestManager) -> RequestBuilder<Drawable> {
    override fun invoke(requestManager: RequestManager): RequestBuilder<Drawable> {
        return requestManager.asDrawable().load(bitmap)
    }
}
