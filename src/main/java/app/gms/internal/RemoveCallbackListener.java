package app.gms.internal;

import com.google.android.gms.tasks.Task;

/**
 * A listener that removes the callback from a {@link PendingResultTracker} when the task is complete.
 */
public final class RemoveCallbackListener implements n5.TaskCompleteListener {

  public final PendingResultTracker registry;
  public final n5.ResultCallback callback;

  public RemoveCallbackListener(PendingResultTracker registry, n5.ResultCallback callback) {
    this.registry = registry;
    this.callback = callback;
  }

  @Override
  public final void onComplete(Task task) {
    // Runs on any completion, success or failure, so cancelAll no longer sees this callback.
    registry.pendingCallbacks.remove(callback);
  }
}
