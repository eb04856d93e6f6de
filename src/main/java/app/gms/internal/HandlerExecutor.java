package app.gms.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Executor that posts runnables to a {@link Handler}.
 */
public final class HandlerExecutor implements Executor {
  public final Handler handler;

  public HandlerExecutor(d5.CallbackHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void execute(Runnable command) {
    // Runs later on the handler's thread, even when called from that thread. The boolean result of
    // post is dropped.
    handler.post(command);
  }
}
