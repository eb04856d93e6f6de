/*
 * View binding whose root is itself the RecyclerView from links_view_model. There are no child
 * lookups, so inflate only checks and casts the root.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.touchnet.TouchnetLayouts;

public final class LinksBinding implements androidx.viewbinding.ViewBinding {
  
  public final RecyclerView rootView;
  
  public LinksBinding(RecyclerView rootView) {
    this.rootView = rootView;
  }
  
  @Override
  public View getRoot() {
    return this.rootView;
  }
  
  public static LinksBinding inflate(final LayoutInflater inflater,
                                     final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(TouchnetLayouts.links_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    // Guards the constructor against a null root; the cast on the next line also needs the root to
    // be a RecyclerView.
    if(root == null) {
      throw new NullPointerException("rootView");
    }
    return new LinksBinding((RecyclerView) root);
  }
}
