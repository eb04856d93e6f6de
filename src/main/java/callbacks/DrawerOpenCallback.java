/*
 * Adapts a BooleanListener to a binding's callback: each toggle's boolean is forwarded, as the
 * listener reports it, to the OpenChangedListener given at construction.
 */
package callbacks;

import app.binding2.BooleanListener;

/**
 * Drawer open/closed listener a binding installs; it hands each change back to the binding.
 */
public final class DrawerOpenCallback implements BooleanListener {
    /**
     * The only receiver of the toggles, fixed at construction.
     */
    final OpenChangedListener mListener;

    public DrawerOpenCallback(OpenChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onToggled(boolean callbackArg_0) {
        // One callback serves one binding, so the source id is always 0.
        mListener._internalCallbackOpenChanged(0, callbackArg_0);
    }

    public interface OpenChangedListener {
        void _internalCallbackOpenChanged(int sourceId, boolean callbackArg_0);
    }
}
