/*
 * Binds a layout whose root is itself a RecyclerView, so getRoot returns the typed RecyclerView
 * instead of a plain View.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class RecyclerBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  public RecyclerBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout parameters are not applied until the
    // caller adds the view to a parent.
    return new RecyclerBinding((RecyclerView) inflater.inflate(LayoutIds.user_menu_view_model, null, false));
  }
}
