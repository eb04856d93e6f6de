/*
 * Picks one of four static helpers by kind and calls it with the target, the argument and the
 * task, each value cast to what that helper declares. Kinds 0 to 2 reach OfflineStore, while the
 * default branch reaches ParsePinningEventuallyQueue.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class h2_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;

  public h2_2(int kind, Object target, Object argument) {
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
        return OfflineStore.r((OfflineStore) target, (List) argument, task);
      case 1:
        return OfflineStore.D((Capture) target, (ParseSQLiteDatabase) argument, task);
      case 2:
        // Kind 2 needs an OfflineStore.SQLiteDatabaseCallable target paired with a database
        // argument.
        return OfflineStore.d((OfflineStore.SQLiteDatabaseCallable) target, (ParseSQLiteDatabase) argument, task);
      default:
        return ParsePinningEventuallyQueue.a((ParsePinningEventuallyQueue) target, (EventuallyPin) argument, task);
    }
  }
}
