/*
 * Concrete UnregisterMethod whose only state is the RegistrationHolder passed to its constructor.
 */
package app.gms.internal;

public final class UnregisterMethodImpl extends UnregisterMethod {
  public final RegistrationHolder holder;

  public UnregisterMethodImpl(RegistrationHolder registrationHolder, ListenerHolder.ListenerKey listenerKey) {
    this.holder = registrationHolder;
  }
}
