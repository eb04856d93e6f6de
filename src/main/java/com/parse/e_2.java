/*
 * Calls one of four static helpers, chosen by kind, with the target, the argument and the task.
 * Kinds 0 to 2 pass the target first. The default branch passes the argument, an OfflineStore,
 * first and the target, a ParseObject, second.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class e_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;

  public e_2(int kind, Object target, Object argument) {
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
        // Kind 0 needs a CachedCurrentInstallationController target and a ParseInstallation
        // argument.
        return CachedCurrentInstallationController.a((CachedCurrentInstallationController) target, (ParseInstallation) argument, task);
      case 1:
        return OfflineStore.h0((ParseQuery.State) target, (ParseSQLiteDatabase) argument, task);
      case 2:
        return OfflineStore.t((OfflineStore) target, (ParseSQLiteDatabase) argument, task);
      default:
        ParseObject parseObject = (ParseObject) target;
        return ParseObject.m((OfflineStore) argument, parseObject, task);
    }
  }
}
