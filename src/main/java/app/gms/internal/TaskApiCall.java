/*
 * Base for task calls that carry optional required features, a method key and a resolveFeatures
 * flag, plus a mutable builder for the same values.
 */
package app.gms.internal;

import com.google.android.gms.common.Feature;

public abstract class TaskApiCall<A, ResultT> {
  public final Feature[] features;
  public final boolean resolveFeatures;
  public final int methodKey;

  public TaskApiCall(Feature[] features, boolean z, int i) {
    this.features = features;
    // True only when features is non-null and z is true; a null features array forces false
    // whatever z is.
    this.resolveFeatures = features != null && z;
    this.methodKey = i;
  }

  public static final class TaskApiCallBuilder<A, ResultT> {
    public RemoteOperation operation;
    public boolean resolveFeatures;
    public Feature[] features;
    public int methodKey;
  }
}
