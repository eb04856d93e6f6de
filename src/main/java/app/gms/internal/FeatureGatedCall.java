/*
 * Abstract call whose subclasses name their required features and decide whether they support a
 * given ApiRecord.
 */
package app.gms.internal;

import com.google.android.gms.common.Feature;

public abstract class FeatureGatedCall extends BaseCall {

  public FeatureGatedCall(int flags) {
    super(flags);
  }

  public abstract Feature[] getRequiredFeatures(ApiRecord signal);

  public abstract boolean supports(ApiRecord signal);
}
