/*
 * Routes one incoming task to one of five static helpers, chosen by the kind fixed at
 * construction. The stored target is cast to the type that helper takes, and the helper's return
 * value becomes this continuation's result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class b0_2 implements Continuation {
  public final int a;
  public final Object b;

  public b0_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return NetworkUserController.a((NetworkUserController) target, task);
      case 1:
        return OfflineStore.J((ParseSQLiteDatabase) target, task);
      case 2:
        return OfflineStore.i0((String) target, task);
      case 3:
        return ParsePinningEventuallyQueue.g((ParsePinningEventuallyQueue) target, task);
      // Every kind outside 0 to 3 takes this branch, so the target must then be a Task.
      default:
        return ParseObject.s((Task) target, task);
    }
  }
}
