/*
 * Runnable with two modes, chosen by which constructor built it. Built from a ListenerHolder and a
 * Notifier, it hands the holder's current listener to the notifier. Built from a
 * ContinuationListener and a Task, it runs the continuation on the task and attaches the listener
 * to the task the continuation returns. ListenerHolder.notifyListener posts the first kind to its
 * executor.
 */
package app.gms.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

/**
 * Either notifies a held listener or runs a task continuation, depending on how it was built.
 */
public final class ListenerTask implements Runnable {
  /**
   * 0 means listener notification and 1 means continuation; run() treats any value other than 0 as
   * the continuation case.
   */
  public final int kind;
  public final Object action;
  public final Object subject;

  public ListenerTask(n5.ContinuationListener continuationListener, Task task) {
    this.kind = 1;
    this.action = continuationListener;
    this.subject = task;
  }

  public ListenerTask(ListenerHolder listenerHolder, ListenerHolder.Notifier notifier) {
    this.kind = 0;
    this.subject = listenerHolder;
    this.action = notifier;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        ListenerHolder listenerHolder = (ListenerHolder) this.subject;
        ListenerHolder.Notifier notifier = (ListenerHolder.Notifier) this.action;
        // A listener that has been cleared gets onCancel instead of a notification.
        Object listener = listenerHolder.listener;
        if (listener == null) {
          notifier.onCancel();
          return;
        }
        try {
          notifier.onNotify(listener);
          return;
        } catch (RuntimeException e) {
          notifier.onCancel();
          throw e;
        }
      }
      default: {
        n5.ContinuationListener continuationListener = (n5.ContinuationListener) this.action;
        Task task;
        try {
          task = (Task) continuationListener.continuation.then((Task) this.subject);
        } catch (RuntimeExecutionException e2) {
          if (e2.getCause() instanceof Exception) {
            continuationListener.resultTask.setException((Exception) e2.getCause());
            return;
          } else {
            continuationListener.resultTask.setException(e2);
            return;
          }
        } catch (Exception e3) {
          continuationListener.resultTask.setException(e3);
          return;
        }
        // A continuation that returns null fails through onFailure instead of leaving resultTask
        // incomplete.
        if (task == null) {
          continuationListener.onFailure(new NullPointerException("Continuation returned null"));
          return;
        }
        // The same listener is registered on the returned task through three of its methods, all
        // on the shared callback executor.
        n5.CallbackExecutor executor = n5.TaskExecutors.callbackExecutor;
        task.e(executor, continuationListener);
        task.d(executor, continuationListener);
        task.a(executor, continuationListener);
        return;
      }
    }
  }
}
