/*
 * Concrete subclass of ErrorDialogBase with no members beyond a public no-argument constructor.
 */
package app.gms.internal;

public final class ConnectionErrorDialog extends ErrorDialogBase {
  public ConnectionErrorDialog() {}
}
