/*
 * Wraps a caller-supplied content view in Material's transient bottom bar, so the view slides in
 * from the bottom of a parent and can be shown and dismissed like a snackbar. The constructor
 * passes the parent, content and callback straight to the base class. The nested callback answers
 * the base class's animation hooks by doing nothing.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * The loading bar MenuActivity shows at the bottom of its content: a bottom bar holding the
 * inflated snackbar_loader view.
 */
public final class A12yLoadingSnackbar extends BaseTransientBottomBar<A12yLoadingSnackbar> {

    public A12yLoadingSnackbar(Context context, ViewGroup parent, View content, ContentViewCallback callback) {
        super(context, parent, content, callback);
    }

    /** The loader view needs no animation of its own when the bar slides in or out. */
    public static final class ContentViewCallback implements com.google.android.material.snackbar.ContentViewCallback {
        /**
         * Public so a caller can reach the view the callback was made for; the callback's own
         * methods never read it.
         */
        public final View content;

        public ContentViewCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
        }

        @Override
        public void animateContentOut(int delay, int duration) {
        }
    }
}
