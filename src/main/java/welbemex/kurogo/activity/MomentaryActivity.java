/*
 * Empty marker interface: it declares no methods, so implementing it only tags a class.
 */
package welbemex.kurogo.activity;

public interface MomentaryActivity {
}
