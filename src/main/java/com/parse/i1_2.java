/*
 * Keeps a target, a Serializable argument and a kind, and on then calls OfflineStore.W or
 * ParseUser.U with them and the task. The argument is read as a String for kind 0 and as a
 * ParseOperationSet for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.io.Serializable;

public final class i1_2 implements Continuation {
  public final Serializable c;
  public final int a;
  public final Object b;

  public i1_2(Object target, Serializable argument, int kind) {
    this.a = kind;
    this.b = target;
    this.c = argument;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Serializable argument = this.c;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.W((TaskCompletionSource) target, (String) argument, task);
      default:
        return ParseUser.U((ParseUser) target, (ParseOperationSet) argument, task);
    }
  }
}
