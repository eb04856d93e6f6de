/*
 * Builds the section header binding by hand. The root is inflated unattached, optionally added to
 * the parent, and then the name text view and the spacer are looked up by id. If either child is
 * missing, it throws NullPointerException naming the missing id.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.resources3.LayoutIds
import app.resources3.ViewIds
import welbemex.kurogo.databinding.NavigationMenuSectionHeaderViewModel2Binding

class SectionHeaderInflater : (LayoutInflater, ViewGroup?, Boolean) -> NavigationMenuSectionHeaderViewModel2Binding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NavigationMenuSectionHeaderViewModel2Binding {
        val rootView = inflater.inflate(LayoutIds.navigation_menu_section_header_view_model2, parent, false)
        if (attachToParent) {
            // If attachToParent is true and parent is null, this !! throws before any lookup.
            parent!!.addView(rootView)
        }
        // Holds the id of the view being looked up, so a failure reports the missing one
        var textViewRes = ViewIds.section_header_name
        val name = androidx.viewbinding.ViewBindings.findChildViewById(rootView, textViewRes) as TextView?
        if (name != null) {
            textViewRes = ViewIds.section_header_spacer
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(rootView, textViewRes)?.let { spacer ->
                return NavigationMenuSectionHeaderViewModel2Binding(spacer, rootView as FrameLayout, name)
            }
        }
        // If name was found but the spacer was not, textViewRes is the spacer id here, so the
        // message names the spacer.
        val resourceName = rootView.resources.getResourceName(textViewRes)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    companion object {
        /**
         * A single shared instance works because the inflater keeps no state between calls.
         */
        val instance = SectionHeaderInflater()
    }

}
