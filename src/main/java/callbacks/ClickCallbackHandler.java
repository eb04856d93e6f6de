/*
 * Adapts a view's click listener to a binding's callback: each click is forwarded, with the
 * clicked view, to the ClickCallback given at construction.
 */
package callbacks;

import android.view.View;

/**
 * Click listener a binding installs on a view; it hands each click back to the binding.
 */
public final class ClickCallbackHandler implements View.OnClickListener {
    /**
     * The only receiver of this handler's clicks, fixed at construction.
     */
    final ClickCallback mListener;

    public ClickCallbackHandler(ClickCallback listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View callbackArg_0) {
        // One handler serves one binding, so the source id is always 0.
        mListener._internalCallbackOnClick(0, callbackArg_0);
    }

    public interface ClickCallback {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
