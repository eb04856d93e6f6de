/*
 * Builds the link-row binding by hand. It inflates user_menu_section_link_view_model unattached,
 * optionally adds it to the parent, then looks up six children in nested order. The result is
 * returned only when all six exist and the root is a LinearLayout.
 */
package usermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import welbemex.kurogo.R
import welbemex.kurogo.databinding.UserMenuSectionLinkViewModelBinding

/** Inflates the row layout for UserMenuLinkViewModel. */
public class UserMenuSectionLinkInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> UserMenuSectionLinkViewModelBinding {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): UserMenuSectionLinkViewModelBinding {
    val view = inflater.inflate(R.layout.user_menu_section_link_view_model, parent, false)
    if (attachToParent) parent!!.addView(view)
    // viewId is reassigned before each lookup, so the error message names the first missing view
    // in this order: text container, subtitle, title, link container, heading space, icon.
    var viewId = R.id.navMenuTextContainer
    // The cast to LinearLayout only covers a found view; a view of another class throws
    // ClassCastException, not the missing-view error.
    val navMenuTextContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId) as LinearLayout?
    if (navMenuTextContainer != null) {
      viewId = R.id.navmenuItemSubtitle
      val subtitle = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId) as TextView?
      if (subtitle != null) {
        viewId = R.id.navmenuItemTitle
        val title = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId) as TextView?
        if (title != null) {
          viewId = R.id.user_menu_section_link_container
          val userMenuSectionLinkContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId) as LinearLayout?
          if (userMenuSectionLinkContainer != null) {
            viewId = R.id.user_menu_section_link_heading_space
            val userMenuSectionLinkHeadingSpace = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, viewId)
            if (userMenuSectionLinkHeadingSpace != null) {
              viewId = R.id.user_menu_section_link_icon
              val userMenuSectionLinkIcon = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId) as ImageView?
              if (userMenuSectionLinkIcon != null) {
                // The argument order must match the binding's constructor. The root comes first,
                // then the children as found.
                return UserMenuSectionLinkViewModelBinding(view as LinearLayout, navMenuTextContainer, subtitle,
                    title, userMenuSectionLinkContainer, userMenuSectionLinkHeadingSpace,
                    userMenuSectionLinkIcon)
              }
            }
          }
        }
      }
    }
    // This line is reached only when one of the lookups returned null. getResourceName turns the
    // id into its resource name for the message.
    throw NullPointerException("Missing required view with ID: "+view.resources.getResourceName(viewId))
  }

  public companion object {
    public val instance: UserMenuSectionLinkInflater = UserMenuSectionLinkInflater()
  }
}
