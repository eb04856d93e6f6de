package welbemex.kurogo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * The RecyclerView is itself the root view; no child views are bound.
 */
public final class RecyclerBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  public RecyclerBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
