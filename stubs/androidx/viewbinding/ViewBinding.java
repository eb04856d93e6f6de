// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served):
// a binding class hands out the root view of the layout it holds.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
