package app.binding2;

import androidx.appcompat.widget.SearchView;

/**
 * Forwards submitted queries to the listener; a changed query is left to the SearchView.
 */
public final class SearchSubmitListener implements SearchView.OnQueryTextListener {
    public final StringListener listener;

    public SearchSubmitListener(StringListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.listener.onText(query);
        return true;
    }
}
