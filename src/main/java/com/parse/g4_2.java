/*
 * Sends the task and a stored target to ParseRequest.a when kind is 0 and to ParseUser.R
 * otherwise. Kind 0 needs a TaskCompletionSource target, and every other kind needs a ParseUser.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class g4_2 implements Continuation {
  public final int a;
  public final Object b;

  public g4_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return ParseRequest.a((TaskCompletionSource) target, task);
      default:
        return ParseUser.R((ParseUser) target, task);
    }
  }
}
