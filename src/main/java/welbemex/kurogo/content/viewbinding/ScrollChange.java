/*
 * Immutable value holding one scroll event's new and previous offsets, with equals, hashCode and
 * toString over all four fields.
 */
package welbemex.kurogo.content.viewbinding;

import org.jetbrains.annotations.NotNull;

public final class ScrollChange {
    public final int scrollX;
    public final int scrollY;
    public final int oldScrollX;
    public final int oldScrollY;

    public ScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super();
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.oldScrollX = oldScrollX;
        this.oldScrollY = oldScrollY;
    }

    @NotNull
    public String toString() {
        return "ScrollChange(scrollX=" + this.scrollX + ", scrollY=" + this.scrollY + ", oldScrollX=" + this.oldScrollX + ", oldScrollY=" + this.oldScrollY + ')';
    }

    public int hashCode() {
        // Fields are folded with multiplier 31 in declaration order, so (1, 2, 0, 0) hashes to ((1
        // * 31 + 2) * 31 + 0) * 31 + 0 = 31713.
        return ((Integer.hashCode(this.scrollX) * 31 + Integer.hashCode(this.scrollY)) * 31 + Integer.hashCode(this.oldScrollX)) * 31 + Integer.hashCode(this.oldScrollY);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ScrollChange) {
                ScrollChange other = (ScrollChange)o;
                // Two events are equal only when all four offsets match.
                if (this.scrollX == other.scrollX && this.scrollY == other.scrollY && this.oldScrollX == other.oldScrollX && this.oldScrollY == other.oldScrollY) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
