/*
 * Wraps a content layout whose root is a FrameLayout, inflating it detached from the parent and
 * attaching it by hand on request.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.resources3.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class FrameLayoutHolder implements ViewBinding {
    @NonNull
    public final FrameLayout frameLayout;

    public FrameLayoutHolder(@NonNull FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @NonNull
    public static FrameLayoutHolder inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.content_view_model, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // The cast requires the layout root to be a FrameLayout; otherwise a ClassCastException is
        // thrown.
        return new FrameLayoutHolder((FrameLayout) root);
    }

    @Override
    @NonNull
    public final View getRoot() {
        return frameLayout;
    }
}
