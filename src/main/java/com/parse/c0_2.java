/*
 * Binds a kind, a target and a second argument. On then it calls one of five static helpers with
 * both values, each cast to that helper's parameter type, followed by the task. The fields are
 * declared c, a, b, but the constructor fills them by role, so b is always the helper's first
 * argument and c its second.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class c0_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;

  public c0_2(int kind, Object target, Object argument) {
    this.a = kind;
    this.b = target;
    this.c = argument;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object argument = this.c;
    Object target = this.b;
    switch (kind) {
      case 0:
        return NetworkUserController.b((NetworkUserController) target, (ParseRESTUserCommand) argument, task);
      case 1:
        return OfflineStore.Q((String) target, (ParseSQLiteDatabase) argument, task);
      case 2:
        return OfflineStore.C((OfflineStore) target, (ParseSQLiteDatabase) argument, task);
      case 3:
        return ParseObject.G((ParseObject) target, (ParseOperationSet) argument, task);
      // Kinds outside 0 to 3 end here and expect a ParsePinningEventuallyQueue target with an
      // EventuallyPin argument.
      default:
        return ParsePinningEventuallyQueue.b((ParsePinningEventuallyQueue) target, (EventuallyPin) argument, task);
    }
  }
}
