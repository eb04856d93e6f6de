/*
 * Holds a SearchView that is both the only bound view and the root that getRoot returns. The
 * caller supplies the view, since nothing here inflates it.
 */
package welbemex.kurogo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import androidx.viewbinding.ViewBinding;

public final class SearchViewHolder implements ViewBinding {
    @NonNull
    public final SearchView searchView;

    public SearchViewHolder(@NonNull SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return searchView;
    }
}
