/*
 * Builds the close-menu row. It inflates close_user_menu_view_model without attaching it, adds it
 * to the parent only when asked, and wraps the root in a TextViewHolder. The shared instance is
 * the factory UserMenuViewBinder registers for MenuLinkViewModel rows.
 */
package usermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import welbemex.kurogo.R
import welbemex.kurogo.databinding.TextViewHolder

/** Inflates the row layout for MenuLinkViewModel. */
public class CloseUserMenuInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> TextViewHolder {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): TextViewHolder {
    val view = inflater.inflate(R.layout.close_user_menu_view_model, parent, false)
    // A null parent with attachToParent true fails here on the non-null assertion.
    if (attachToParent) parent!!.addView(view)
    if (view == null) throw NullPointerException("rootView")
    // The layout's root must be a TextView, or this cast throws.
    return TextViewHolder(view as TextView)
  }

  public companion object {
    public val instance: CloseUserMenuInflater = CloseUserMenuInflater()
  }
}
