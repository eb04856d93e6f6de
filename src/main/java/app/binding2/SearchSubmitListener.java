package app.binding2;

import androidx.appcompat.widget.SearchView;

/**
 * Forwards submitted queries to the listener; the other callback, a, does nothing.
 */
public final class SearchSubmitListener implements SearchView.m_2 {
    public final StringListener listener;

    public SearchSubmitListener(StringListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void onQueryTextSubmit(String query) {
        this.listener.onText(query);
    }
}
