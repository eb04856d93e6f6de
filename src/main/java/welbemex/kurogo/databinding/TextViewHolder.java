/*
 * Holds a TextView supplied by the caller, serving both as the bound field and as the root
 * returned by getRoot; no inflation happens here.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class TextViewHolder implements ViewBinding {
    @NonNull
    public final TextView textView;

    public TextViewHolder(@NonNull TextView textView) {
        this.textView = textView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return textView;
    }
}
