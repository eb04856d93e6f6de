/*
 * Builds the heading binding by hand. It inflates the layout unattached, optionally adds it to the
 * parent, and looks up the spacer and then the text by id. The root must be a FrameLayout.
 */
package usermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import welbemex.kurogo.R
import welbemex.kurogo.databinding.UserMenuSectionHeadingViewModelBinding

/** Inflates the row layout for UserMenuSectionHeadingViewModel. */
public class UserMenuSectionHeadingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> UserMenuSectionHeadingViewModelBinding {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): UserMenuSectionHeadingViewModelBinding {
    val view = inflater.inflate(R.layout.user_menu_section_heading_view_model, parent, false)
    if (attachToParent) parent!!.addView(view)
    // viewId always holds the id currently being looked up. If one is missing, the exception names
    // the first id not found. For example, a found spacer with no text gives a message naming
    // user_menu_section_heading_text.
    var viewId = R.id.user_menu_section_heading_spacer
    val userMenuSectionHeadingSpacer = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, viewId)
    if (userMenuSectionHeadingSpacer != null) {
      viewId = R.id.user_menu_section_heading_text
      val userMenuSectionHeadingText = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId) as TextView?
      if (userMenuSectionHeadingText != null) {
        return UserMenuSectionHeadingViewModelBinding(userMenuSectionHeadingSpacer,
            view as FrameLayout, userMenuSectionHeadingText)
      }
    }
    // This line is only reached when a lookup returned null.
    throw NullPointerException("Missing required view with ID: "+view.resources.getResourceName(viewId))
  }

  public companion object {
    public val instance: UserMenuSectionHeadingInflater = UserMenuSectionHeadingInflater()
  }
}
