// Stand-in for androidx.databinding.adapters.ListenerUtil (databinding-adapters, not served): keeps
// the listener last set on a view under a tag id and hands back the one it replaces.
package androidx.databinding.adapters;

import android.view.View;

public class ListenerUtil {
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T oldListener = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return oldListener;
    }
}
