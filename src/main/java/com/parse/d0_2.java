/*
 * Dispatches on kind to a single-target helper in OfflineObjectStore, ParseSQLiteDatabase or
 * ParseFile, passing the cast target and the incoming task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class d0_2 implements Continuation {
  public final int a;
  public final Object b;

  public d0_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineObjectStore.d((OfflineObjectStore) target, task);
      case 1:
        return ParseSQLiteDatabase.m((ParseSQLiteDatabase) target, task);
      // Any kind other than 0 or 1 needs a ParseFile target.
      default:
        return ParseFile.b((ParseFile) target, task);
    }
  }
}
