/*
 * Stores three values plus a kind and forwards them, cast by position, to one of three helpers
 * along with the task. b becomes the first parameter, c the second and d the third. The
 * constructor takes the kind third, between argument and extra, so new d3_2(x, y, 1, z) selects
 * ParseObject.C.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class d3_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;
  public final Object d;

  public d3_2(Object target, Object argument, int kind, Object extra) {
    this.a = kind;
    this.b = target;
    this.c = argument;
    this.d = extra;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object extra = this.d;
    Object argument = this.c;
    Object target = this.b;
    switch (kind) {
      case 0:
        return ParseFileController.b((ParseFileController) target, (ParseFile.State) argument, (byte[]) extra, task);
      case 1:
        return ParseObject.C((ParseObject) target, (ParseObject.State) argument, (ParseOperationSet) extra, task);
      // Any kind except 0 and 1 picks ParseQuery.a, which needs a ParseQuery target, a
      // ParseQuery.State argument and a TaskCompletionSource as extra.
      default:
        return ParseQuery.a((ParseQuery) target, (ParseQuery.State) argument, (TaskCompletionSource) extra, task);
    }
  }
}
