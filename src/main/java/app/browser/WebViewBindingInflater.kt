/*
 * Inflates the web view layout and builds its binding from the root, cast to SwipeRefreshLayout,
 * and the WebView found by ID, adding the root to the parent first when asked.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.resources3.LayoutIds
import app.resources3.ViewIds
import welbemex.kurogo.databinding.WebViewBinding

internal object WebViewBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> WebViewBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, addToParent: Boolean): WebViewBinding {

        val root =
            inflater.inflate(LayoutIds.web_view_view_model, parent, false)

        // An addToParent of true with a null parent throws from the !!.
        if (addToParent) {
            parent!!.addView(root)
        }

        // A layout without the WebView ID fails immediately with a NullPointerException carrying
        // the resource name.
        val webViewField =
            ViewBindings.findChildViewById<WebView>(root, ViewIds.web_view)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        root.resources.getResourceName(
                            ViewIds.web_view
                        )
                    )
                )
        return WebViewBinding(
            root as SwipeRefreshLayout,
            webViewField
        )
    }
}
