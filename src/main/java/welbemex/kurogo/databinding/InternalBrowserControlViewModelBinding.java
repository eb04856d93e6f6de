/*
 * Holds the internal browser control bar's root and its four buttons, exactly as passed to the
 * constructor; getRoot hands out the root LinearLayout.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the internal browser's control bar: back, forward, open-external and refresh.
 */
public final class InternalBrowserControlViewModelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton externalButton;

  @NonNull
  public final ImageButton refreshButton;

  /**
   * Nothing here inflates, finds views by id or checks the arguments. All four buttons share one
   * type, so passing them in the wrong order still compiles.
   */
  public InternalBrowserControlViewModelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton forwardButton,
      @NonNull ImageButton externalButton, @NonNull ImageButton refreshButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.forwardButton = forwardButton;
    this.externalButton = externalButton;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
