/*
 * Receives sign-in callbacks from a binder, together with connection callbacks from the library
 * client interfaces. The constructor stores the context, handler, client settings and their
 * scopes, and takes the default sign-in builder. b and d forward to signInClient, and j passes a
 * ConnectionResult to failureSink. Both of these fields are assigned outside this class and must
 * be set before any callback arrives.
 */
package app.gms.internal;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public final class SignInCallbackHandler extends l5.SignInCallbacksBase implements com.google.android.gms.common.api.b_2.a_2,
    com.google.android.gms.common.api.b_2.b_3 {
  public static final k5.SignInBuilder DEFAULT_BUILDER = k5.SignIn.builder;
  public final Context context;
  public final Handler handler;
  public final v4.ClientSettings settings;
  public final Set scopes;
  public final k5.SignInBuilder builder;
  /**
   * Dereferenced by b and d with no null check.
   */
  public k5.SignInClient signInClient;
  /**
   * Must be a ConnectionFailureCallbacks, because j and SignInErrorRunnable cast it to that type.
   */
  public ConnectionFailureSink failureSink;

  public SignInCallbackHandler(Context context, d5.CallbackHandler handler, v4.ClientSettings settings) {
    // Passes the binder interface descriptor to the base class.
    super("com.google.android.gms.signin.internal.ISignInCallbacks");
    this.context = context;
    this.handler = handler;
    this.settings = settings;
    this.scopes = settings.scopes;
    this.builder = DEFAULT_BUILDER;
  }

  @Override
  public final void b(int i) {
    signInClient.m();
  }

  @Override
  public final void d() {
    signInClient.startSignIn(this);
  }

  @Override
  public final void j(ConnectionResult connectionResult) {
    ((ConnectionFailureCallbacks) this.failureSink).onConnectionResult(connectionResult);
  }
}
