/*
 * Single-method callback that receives one string, such as submitted search text.
 */
package app.binding2;

public interface StringListener {
    void onText(String text);
}
