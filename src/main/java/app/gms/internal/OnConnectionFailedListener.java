/*
 * Single-method callback that receives a ConnectionResult through onConnectionFailed.
 */
package app.gms.internal;

import com.google.android.gms.common.ConnectionResult;

public interface OnConnectionFailedListener {
  void onConnectionFailed(ConnectionResult connectionResult);
}
