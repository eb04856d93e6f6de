/*
 * Runnable that sends a new ConnectionResult with code 4 to the handler's failureSink. The sink
 * must be set by then and must be a ConnectionFailureCallbacks.
 */
package app.gms.internal;

import com.google.android.gms.common.ConnectionResult;

public final class SignInErrorRunnable implements Runnable {
  public final SignInCallbackHandler callbackHandler;

  public SignInErrorRunnable(SignInCallbackHandler signInCallbackHandler) {
    this.callbackHandler = signInCallbackHandler;
  }

  @Override
  public final void run() {
    ConnectionFailureSink failureSink = this.callbackHandler.failureSink;
    ConnectionResult result = new ConnectionResult(4);
    ((ConnectionFailureCallbacks) failureSink).onConnectionResult(result);
  }
}
