/*
 * Holds a section header's spacer, background frame and title as passed in; it has no inflate and
 * does no lookups.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a navigation menu section header: a spacer and the title on a FrameLayout background.
 */
public final class NavigationMenuSectionHeaderViewModel2Binding implements ViewBinding {
  @NonNull
  public final View sectionHeaderSpacer;

  @NonNull
  public final FrameLayout sectionHeaderBackground;

  @NonNull
  public final TextView sectionHeaderName;

  public NavigationMenuSectionHeaderViewModel2Binding(@NonNull View sectionHeaderSpacer,
      @NonNull FrameLayout sectionHeaderBackground, @NonNull TextView sectionHeaderName) {
    this.sectionHeaderSpacer = sectionHeaderSpacer;
    this.sectionHeaderBackground = sectionHeaderBackground;
    this.sectionHeaderName = sectionHeaderName;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The background frame, not the spacer, is the root handed to whoever attaches this header.
    return sectionHeaderBackground;
  }
}
