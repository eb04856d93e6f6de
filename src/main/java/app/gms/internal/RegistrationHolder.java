/*
 * Mutable holder for register and unregister operations, a listener holder and a method key.
 */
package app.gms.internal;

public final class RegistrationHolder<A, L> {
  public RemoteOperation registerOperation;
  public RemoteOperation unregisterOperation;
  public ListenerHolder listenerHolder;
  public int methodKey;
}
