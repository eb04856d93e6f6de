/*
 * Builds a Glide drawable request for a URI by turning it into a Glide URL that carries the given
 * HTTP headers.
 */
package app.binding2

import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class UriRequestFunction(
    val uri: Uri,
    val headers: Map<String, String>?,
) : (RequestManager) -> RequestBuilder<Drawable> {

    override fun invoke(requestManager: RequestManager): RequestBuilder<Drawable> {
        val url = uri.toString()
        val glideUrl = GlideUrl(url, run {
            // A null map still builds an empty LazyHeaders, so the URL is always wrapped the same
            // way.
            val builder = LazyHeaders.Builder()
            if (headers != null) {
                for (entry in headers.entries) {
                    val key = entry.key
                    val value = entry.value

                    builder.addHeader(key, value)
                }
            }
            builder.build()
        })
        return requestManager.asDrawable().load(glideUrl)
    }

}
