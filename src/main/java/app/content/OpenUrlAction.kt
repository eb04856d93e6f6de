/*
 * Opens a URL by starting a view intent from the host activity fetched through the holder.
 */
package app.content

import android.content.Intent
import android.net.Uri

class OpenUrlAction(
    private val holder: ActivityHolder,
    private val url: String) {
    suspend operator fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        holder.getActivity().startActivity(intent)
    }
}
