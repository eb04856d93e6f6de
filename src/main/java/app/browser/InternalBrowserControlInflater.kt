/*
 * Inflates the internal browser control layout and wraps it in its view binding, as a binding
 * inflate function taking an inflater, an optional parent and an attach flag. The root is inflated
 * unattached and optionally added to the parent. Each of the four image buttons is then looked up
 * by ID, and the binding is built from the root, cast to LinearLayout, together with those
 * buttons.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.resources3.LayoutIds
import app.resources3.ViewIds
import welbemex.kurogo.databinding.InternalBrowserControlViewModelBinding

object InternalBrowserControlInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> InternalBrowserControlViewModelBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, addToParent: Boolean): InternalBrowserControlViewModelBinding {

        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // which the LinearLayout cast below relies on; the parent still supplies layout
        // parameters.
        val root =
            inflater.inflate(LayoutIds.internal_browser_control_view_model, parent, false)

        // When addToParent is true the parent must be non-null, otherwise the !! throws.
        if (addToParent) {
            parent!!.addView(root)
        }

        // A missing button fails at once with a NullPointerException naming the resource, instead
        // of yielding a binding with a null view; the same check repeats for every button.
        val backButtonField =
            ViewBindings.findChildViewById<ImageButton>(root, ViewIds.internal_browser_control_back_button)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        root.resources.getResourceName(
                            ViewIds.internal_browser_control_back_button
                        )
                    )
                )
        val forwardButtonField =
            ViewBindings.findChildViewById<ImageButton>(root, ViewIds.internal_browser_control_forward_button)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        root.resources.getResourceName(
                            ViewIds.internal_browser_control_forward_button
                        )
                    )
                )
        val openExternalButtonField =
            ViewBindings.findChildViewById<ImageButton>(root, ViewIds.internal_browser_control_open_external_button)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        root.resources.getResourceName(
                            ViewIds.internal_browser_control_open_external_button
                        )
                    )
                )
        val refreshButtonField =
            ViewBindings.findChildViewById<ImageButton>(root, ViewIds.internal_browser_control_refresh_button)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        root.resources.getResourceName(
                            ViewIds.internal_browser_control_refresh_button
                        )
                    )
                )
        return InternalBrowserControlViewModelBinding(
            root as LinearLayout,
            backButtonField,
            forwardButtonField,
            openExternalButtonField,
            refreshButtonField
        )
    }
}
