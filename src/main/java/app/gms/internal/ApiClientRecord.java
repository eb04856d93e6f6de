/*
 * Immutable bundle that pairs a feature-gated API call with a numeric client id and the GoogleApi
 * it runs through.
 */
package app.gms.internal;

import com.google.android.gms.common.api.GoogleApi;

public final class ApiClientRecord {

  public final BaseCall api;
  public final int clientId;
  public final GoogleApi googleApi;

  public ApiClientRecord(FeatureGatedCall api, int clientId, GoogleApi googleApi) {
    this.api = api;
    this.clientId = clientId;
    this.googleApi = googleApi;
  }
}
