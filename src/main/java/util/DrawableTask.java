/*
 * A Runnable holding a drawable and a kind. Each run sets a black SRC_ATOP colour filter on the
 * drawable, whatever kind holds.
 */
package util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable on the UI thread. MenuActivity posts it with kind 2 for a "dark" icon style,
 * which darkens the navigation icon.
 */
public final class DrawableTask implements Runnable {
    public final Drawable drawable;
    public final int kind;

    public DrawableTask(Drawable drawable, int kind) {
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // SRC_ATOP keeps the drawable's alpha, so transparent pixels stay clear while opaque ones
        // turn black.
        this.drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    }
}
