/*
 * Sends the stored target and the task to OfflineStore.k0 when kind is 0 and to OfflineStore.O
 * otherwise. The target is cast to a ParseObject or an OfflineStore.SQLiteDatabaseCallable to
 * match.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class h1_2 implements Continuation {
  public final int a;
  public final Object b;

  public h1_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.k0((ParseObject) target, task);
      default:
        return OfflineStore.O((OfflineStore.SQLiteDatabaseCallable) target, task);
    }
  }
}
