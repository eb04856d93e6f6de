/*
 * Wraps a footer layout whose root view is a single TextView, exposing it both as footerText and
 * as the binding root.
 */
package welbemex.kurogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources3.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class FooterTextHolder implements ViewBinding {
    @NonNull
    public final TextView footerText;

    public FooterTextHolder(@NonNull TextView footerText) {
        this.footerText = footerText;
    }

    @NonNull
    public static FooterTextHolder inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. Attaching happens below through addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.navigation_menu_footer_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // A layout whose root is not a TextView fails here with a ClassCastException.
        TextView footerText = (TextView) root;
        return new FooterTextHolder(footerText);
    }

    @Override
    @NonNull
    public final View getRoot() {
        return footerText;
    }
}
