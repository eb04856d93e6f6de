/*
 * Implements the library client interface and ServiceConnection with fixed answers. b and i return
 * empty collections, e and n return false, f returns 0, k returns null, and l and p do nothing.
 * The other methods, including both ServiceConnection callbacks, end with throw null, which Java
 * raises as a NullPointerException, so callers must not reach them.
 */
package app.gms.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

/**
 * Placeholder client; most of its operations throw.
 */
public final class StubConnectionClient implements com.google.android.gms.common.api.a_2.e_2, ServiceConnection {

  @Override
  public final boolean a() {
    // The result is discarded; the call always ends in the throw below.
    Thread.currentThread();

    throw null;
  }

  @Override
  public final Set<Scope> b() {
    return Collections.emptySet();
  }

  @Override
  public final void c(String reason) {
    Thread.currentThread();

    throw null;
  }

  @Override
  public final void d(v4.ApiClient.ProgressCallbacks callback) {
    Thread.currentThread();

    throw null;
  }

  @Override
  public final boolean e() {
    return false;
  }

  @Override
  public final int f() {
    return 0;
  }

  @Override
  public final boolean h() {
    Thread.currentThread();

    throw null;
  }

  @Override
  public final Feature[] i() {
    // Returns a fresh empty array on each call.
    return new Feature[0];
  }

  @Override
  public final String j() {
    // Called with null before the throw, so whichever of the two raises first ends the call.
    v4.Preconditions.checkNotNull(null);

    throw null;
  }

  @Override
  public final String k() {
    return null;
  }

  @Override
  public final void l(SignOutCallback callback) {}

  @Override
  public final void m() {
    throw null;
  }

  @Override
  public final boolean n() {
    return false;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    throw null;
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    throw null;
  }

  @Override
  public final void p(v4.AccountAccessor accessor, Set<Scope> scopes) {}
}
