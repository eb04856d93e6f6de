/*
 * Glide bitmap transformation that rounds the source bitmap's corners and then strokes a rounded
 * border of the configured colour over the result. Stroke width and corner radius come from the
 * configuration in dp and are scaled by screen density. updateDiskCacheKey feeds only a fixed byte
 * id into the cache key. transform draws onto a new bitmap of the requested output size.
 */
package app.binding2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.DisplayMetrics
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.charset.Charset
import java.security.MessageDigest

class BorderTransformation(
        private val displayMetrics: DisplayMetrics,
        private val borderConfiguration: BorderConfiguration
) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }

    override fun transform(pool: BitmapPool,
            sourceBitmap: Bitmap,
            outWidth: Int,
            outHeight: Int): Bitmap {
        val density = displayMetrics.density
        // Example: strokeWidth 2 at density 3 gives a 6px stroke. The rect is then inset by 6 shr
        // 1 = 3px on each side, so the stroke, which is centred on the rect edge, stays inside the
        // bitmap.
        val strokeWidth = borderConfiguration.strokeWidth * density
        val borderWidth = strokeWidth.toInt()
        val radius = borderConfiguration.radius * density
        // A null result from the rounding skips all drawing and ends in the NullPointerException
        // below.
        val bitmap = TransformationUtils.roundedCorners(pool, sourceBitmap, radius.toInt())
        bitmap?.let{
            // The rounded bitmap is drawn unscaled at the origin onto a fresh ARGB_8888 canvas of
            // outWidth by outHeight.
            val output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            val canvas = Canvas(output)
            canvas.drawBitmap(bitmap, 0f, 0f, null)

            val paint =  Paint().apply {
                color = borderConfiguration.color
                style = Paint.Style.STROKE
                isAntiAlias = true
                this.strokeWidth = strokeWidth
            }
            canvas.drawRoundRect(
                    RectF((borderWidth shr 1).toFloat(),(borderWidth shr 1).toFloat(), (outWidth - (borderWidth shr 1) - 1).toFloat(),(outHeight - (borderWidth shr 1) - 1).toFloat()),
                    radius.toFloat(),
                    radius.toFloat(),
                    paint
            )
            return output!!
        }
       throw NullPointerException()
    }
    companion object {
        private val idBytes = "welbemex.kurogo.databinding.bindingadapters.BorderTransformation".toByteArray(Charset.forName("UTF-8"))
    }
}
