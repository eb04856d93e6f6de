/*
 * Binding adapters that load a bitmap or a URI string into an ImageView through Glide. Each entry
 * point wraps its source in a function object that builds the Glide request. loadImage then adds
 * the scale-type transform and the optional circle crop, and sets the view's scale type once
 * layout is settled. A null source clears the image instead.
 */
package app.binding2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import timber.log.Timber

object ImageViewBindingAdapters {

    @JvmStatic
    fun setImageBitmap(
        imageView: ImageView,
        bitmap: Bitmap?,
        scaleType: ImageView.ScaleType?,
        circleCrop: Boolean?,
    ) {
        if (bitmap != null)
            imageView.loadImage(
                scaleType = scaleType,
                circleCrop = circleCrop ?: false,
                requestBuilder = BitmapRequestFunction(bitmap),
            )
        else
            imageView.setImageBitmap(null)
    }

    /**
     * Load image uri into ImageView widget using Glide.
     * @param imageView destination object for a bind
     * @param uri image uri
     * @param scaleType view scale type
     * @param headers HTTP headers sent with the image request
     * @param borderConfig border configuration, not applied to the loaded image
     */
    @BindingAdapter(requireAll = false, value = ["uri", "scaleType", "headers", "borderConfig"])
    @JvmStatic
    fun setImageUri(
        imageView: ImageView,
        uri: String?,
        scaleType: ImageView.ScaleType? = null,
        headers: Map<String, String>? = null,
        borderConfig: BorderConfiguration? = null,
    ) {
        // Any throwable from parsing or from starting the load is logged, not rethrown, so the
        // view keeps whatever it showed before.
        try {
            val parsedUri = uri?.let { Uri.parse(it) }
            if (parsedUri != null)
                imageView.loadImage(
                    scaleType = scaleType,
                    circleCrop = false,
                    borderConfig = borderConfig,
                    requestBuilder = UriRequestFunction(parsedUri, headers),
                )
            else
                imageView.setImageDrawable(null)
        } catch (e: Throwable) {
            Timber.e(e, "bindImageViewUri(), error parsing URI")
        }
    }

    @JvmStatic
    fun ImageView.loadImage(
        scaleType: ImageView.ScaleType?,
        circleCrop: Boolean,
        borderConfig: BorderConfiguration? = null,
        requestBuilder: (requestManager: RequestManager) -> RequestBuilder<Drawable>,
    ) {
        // Glide ties the request's lifetime to this view's context.
        val requestManager = Glide.with(context)

        // The caller's function chooses the source, either a bitmap or a Glide URL with headers.
        // Everything after this only adds options.
        var builder: RequestBuilder<Drawable> = requestBuilder(requestManager)

        // Only these three scale types map to Glide transforms. Others, such as FIT_XY or MATRIX,
        // load untransformed and rely on the view's scale type alone.
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> builder = builder.apply(RequestOptions.centerCropTransform())
            ImageView.ScaleType.CENTER_INSIDE -> builder = builder.apply(RequestOptions.centerInsideTransform())
            ImageView.ScaleType.FIT_CENTER -> builder = builder.apply(RequestOptions.fitCenterTransform())
            else -> Unit
        }

        if (circleCrop)
            builder = builder.apply(builder.circleCrop())

        builder.into(this)
        // set the scale type now if already laid out, otherwise after the next layout pass
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            if (scaleType != null) {
                this.scaleType = scaleType
            }
        } else {
            // Each load that arrives before layout has settled adds its own listener.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself on its first call, so it sets the scale type
                    // once and does not linger across later layouts.
                    view.removeOnLayoutChangeListener(this)
                    if (scaleType != null) {
                        this@loadImage.scaleType = scaleType
                    }
                }
            })
        }
    }
}
