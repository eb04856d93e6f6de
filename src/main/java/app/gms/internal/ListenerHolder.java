package app.gms.internal;

import android.os.Looper;

import a5.LooperExecutor;
import welbemex.kurogo.location.PlayServicesLocationCallback;

/**
 * Holds a listener and the executor on which notifications to it are posted.
 *
 * @param <L> listener type
 */
public final class ListenerHolder<L> {

  public final LooperExecutor executor;
  /**
   * Volatile because ListenerTask reads it on the looper thread. A null there makes the task call
   * onCancel instead of onNotify.
   */
  public volatile Object listener;
  public volatile ListenerKey key;

  public ListenerHolder(Looper looper, PlayServicesLocationCallback listener, String listenerType) {
    executor = new LooperExecutor(looper);
    // Checked before the key is built, so no key here ever wraps a null listener.
    if (listener == null) {
      throw new NullPointerException("Listener must not be null");
    }
    this.listener = listener;
    v4.Preconditions.checkNotEmpty(listenerType);
    key = new ListenerKey<>(listener, listenerType);
  }

  /**
   * Hands the task to the looper executor instead of calling the notifier directly.
   */
  public final void notifyListener(Notifier<? super L> notifier) {
    ListenerTask task = new ListenerTask(this, notifier);
    executor.execute(task);
  }

  /**
   * Uniquely identifies a listener of the given type.
   *
   * @param <L> listener type
   */
  public static final class ListenerKey<L> {

    public final Object listener;
    public final String listenerType;

    public ListenerKey(PlayServicesLocationCallback listener, String listenerType) {
      this.listener = listener;
      this.listenerType = listenerType;
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (!(o instanceof ListenerKey)) {
        return false;
      }

      ListenerKey that = (ListenerKey) o;
      // The listener is compared by identity, so distinct but equal listeners give distinct keys.
      // hashCode uses identityHashCode to match.
      return listener == that.listener && listenerType.equals(that.listenerType);
    }

    @Override
    public final int hashCode() {
      return (31 * System.identityHashCode(listener)) + listenerType.hashCode();
    }
  }

  /**
   * Reports a result to a listener.
   *
   * @param <L> listener type
   */
  public interface Notifier<L> {

    void onNotify(L listener);

    /**
     * Called when the listener is null at delivery time or onNotify threw a RuntimeException.
     */
    void onCancel();
  }
}
