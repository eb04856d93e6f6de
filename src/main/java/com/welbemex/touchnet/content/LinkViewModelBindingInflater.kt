/*
 * Inflates the link layout and builds its view binding. It first checks that the icon, subtitle
 * and title children exist, then returns them together with the root ConstraintLayout.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.welbemex.touchnet.TouchnetIds
import com.welbemex.touchnet.TouchnetLayouts
import com.welbemex.touchnet.databinding.LinkViewModelBinding

object LinkViewModelBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> LinkViewModelBinding {
  override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LinkViewModelBinding {
    val view = inflater.inflate(TouchnetLayouts.link_view_model, parent, false)
    // The view is inflated detached and then added by hand when asked, so parent must be non-null
    // in that case.
    if (attachToParent) parent!!.addView(view)

    // id holds the lookup in progress, so on failure the exception names the first child that was
    // missing.
    var id = TouchnetIds.provisioned_line_item_icon
    val icon = ViewBindings.findChildViewById<ImageView>(view, id)
    if (icon != null) {
      id = TouchnetIds.provisioned_line_item_subtitle
      val subtitle = ViewBindings.findChildViewById<TextView>(view, id)
      if (subtitle != null) {
        id = TouchnetIds.provisioned_line_item_title
        val title = ViewBindings.findChildViewById<TextView>(view, id)
        if (title != null) {
          return LinkViewModelBinding(icon, subtitle, title, view as ConstraintLayout)
        }
      }
    }

    val name = view.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: $name")
  }
}
