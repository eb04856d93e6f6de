/*
 * Adapts a StringListener to a binding's callback: each text it receives, null included, is passed
 * unchanged to the SearchSubmitListener given at construction.
 */
package callbacks;

import app.binding2.StringListener;

/**
 * Search submit listener a binding installs; it hands each submitted query back to the binding.
 */
public final class SearchSubmitCallback implements StringListener {
    /**
     * The only receiver of submitted texts, fixed at construction.
     */
    final SearchSubmitListener mListener;

    public SearchSubmitCallback(SearchSubmitListener listener) {
        mListener = listener;
    }

    @Override
    public void onText(String callbackArg_0) {
        // One callback serves one binding, so the source id is always 0.
        mListener._internalCallbackOnSubmit(0, callbackArg_0);
    }

    public interface SearchSubmitListener {
        void _internalCallbackOnSubmit(int sourceId, String callbackArg_0);
    }
}
