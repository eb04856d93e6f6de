/*
 * Keeps a kind and a target, and on then feeds both to OfflineStore.I,
 * ParsePinningEventuallyQueue.c or ParseObject.F together with the task. The Capture and
 * AtomicBoolean imports serve only these casts.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public final class d2_2 implements Continuation {
  public final int a;
  public final Object b;

  public d2_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.I((Capture) target, task);
      case 1:
        return ParsePinningEventuallyQueue.c((ParsePinningEventuallyQueue) target, task);
      // Kinds other than 0 and 1 come here and expect an AtomicBoolean target.
      default:
        return ParseObject.F((AtomicBoolean) target, task);
    }
  }
}
