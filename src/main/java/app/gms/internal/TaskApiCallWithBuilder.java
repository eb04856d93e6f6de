/*
 * TaskApiCall that keeps the builder it came from; the other arguments go to TaskApiCall
 * unchanged, so null features still forces resolveFeatures false.
 */
package app.gms.internal;

import com.google.android.gms.common.Feature;

public final class TaskApiCallWithBuilder extends TaskApiCall {
  public final TaskApiCall.TaskApiCallBuilder builder;

  public TaskApiCallWithBuilder(TaskApiCall.TaskApiCallBuilder taskApiCallBuilder, Feature[] features, boolean z, int i) {
    super(features, z, i);
    this.builder = taskApiCallBuilder;
  }
}
