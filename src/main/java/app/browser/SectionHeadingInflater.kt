/*
 * Inflates the section heading layout, whose root must be a SearchView, and wraps it in a
 * SearchViewHolder. When attachToParent is set, the parent must not be null.
 */
package app.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import app.resources3.LayoutIds
import welbemex.kurogo.databinding.SearchViewHolder

class SectionHeadingInflater : (LayoutInflater, ViewGroup?, Boolean) -> SearchViewHolder {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchViewHolder {
        val rootView = inflater.inflate(LayoutIds.navigation_menu_section_heading_view_model2, parent, false)
        if (attachToParent) {
            parent!!.addView(rootView)
        }
        if (rootView == null) {
            throw NullPointerException("rootView")
        }
        // A root of any other view type throws ClassCastException here.
        return SearchViewHolder(rootView as SearchView)
    }

    companion object {
        val instance = SectionHeadingInflater()
    }

}
