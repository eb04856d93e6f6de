package welbemex.kurogo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import y1.a_2;

/**
 * The RecyclerView is itself the root view; no child views are bound.
 */
public final class RecyclerBinding implements a_2 {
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
