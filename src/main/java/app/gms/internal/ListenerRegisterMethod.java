/*
 * RegisterMethod that also keeps the RegistrationHolder it was built from; the int argument is
 * passed to the superclass unchanged.
 */
package app.gms.internal;

public final class ListenerRegisterMethod extends RegisterMethod {
  public final RegistrationHolder holder;

  public ListenerRegisterMethod(RegistrationHolder registrationHolder, ListenerHolder listenerHolder, int i) {
    super(listenerHolder, i);
    this.holder = registrationHolder;
  }
}
