/*
 * Creates the footer row by handing all three arguments to FooterTextHolder.inflate.
 * UserMenuViewBinder registers the shared instance for ThemedMenuFooterViewModel items on
 * navigation_menu_footer_view_model2.
 */
package usermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import welbemex.kurogo.databinding.FooterTextHolder

/** Inflates the row layout for ThemedMenuFooterViewModel. */
public class NavigationMenuFooterInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FooterTextHolder {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): FooterTextHolder =
      FooterTextHolder.inflate(inflater, parent, attachToParent)

  public companion object {
    public val instance: NavigationMenuFooterInflater = NavigationMenuFooterInflater()
  }
}
