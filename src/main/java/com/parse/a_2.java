/*
 * Adapts three static helpers to the Continuation interface. then casts the stored target to the
 * type its kind expects and passes it, with the incoming task, to the matching helper.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class a_2 implements Continuation {
  public final int a;
  public final Object b;

  public a_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return CacheQueryController.b((CacheQueryController.CommandDelegate) target, task);
      case 1:
        return OfflineObjectStore.a((OfflineObjectStore) target, task);
      // Any kind other than 0 or 1 lands here, so the target must be a ParseOperationSet or the
      // cast throws ClassCastException.
      default:
        return ParseObject.P((ParseOperationSet) target, task);
    }
  }
}
