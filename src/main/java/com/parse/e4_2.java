/*
 * Routes the task and the stored target to ParseRequest.e when kind is 0 and to ParseObject.q for
 * every other kind. The target is cast to a ParseRequest or a ParseObject to match.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class e4_2 implements Continuation {
  public final int a;
  public final Object b;

  public e4_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return ParseRequest.e((ParseRequest) target, task);
      default:
        return ParseObject.q((ParseObject) target, task);
    }
  }
}
