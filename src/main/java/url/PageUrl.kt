package url

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The address of a page whose preview image is shown. */
class PageUrl(val url: String) {
    /** Fetches the image at [url] off the main thread. */
    suspend fun loadBitmap(): Bitmap? = withContext(Dispatchers.IO) { Picasso.get().load(url).get() }
}
