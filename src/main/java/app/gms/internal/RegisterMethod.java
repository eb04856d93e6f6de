/*
 * Base for registration methods that hold a ListenerHolder; features stays null and
 * resolveFeatures is always true.
 */
package app.gms.internal;

import com.google.android.gms.common.Feature;

public abstract class RegisterMethod<A, L> {
  public final ListenerHolder listenerHolder;
  public final Feature[] features;
  public final boolean resolveFeatures = true;

  public RegisterMethod(ListenerHolder listenerHolder, int i) {
    this.listenerHolder = listenerHolder;
    this.features = null;
  }
}
