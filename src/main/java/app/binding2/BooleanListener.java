/*
 * Single-method callback that receives the new boolean after a toggle.
 */
package app.binding2;

public interface BooleanListener {
    void onToggled(boolean newValue);
}
