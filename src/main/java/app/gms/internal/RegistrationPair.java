/*
 * Immutable pair of register and unregister methods plus a cleanup runnable, which is always the
 * shared NoOpRunnable instance.
 */
package app.gms.internal;

public final class RegistrationPair {
  public final RegisterMethod register;
  public final UnregisterMethod unregister;
  public final Runnable cleanup;

  public RegistrationPair(RegisterMethod registerMethod, UnregisterMethod unregisterMethod) {
    NoOpRunnable noOpRunnable = NoOpRunnable.INSTANCE;
    this.register = registerMethod;
    this.unregister = unregisterMethod;
    this.cleanup = noOpRunnable;
  }
}
