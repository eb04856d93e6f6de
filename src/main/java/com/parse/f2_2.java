/*
 * Passes its one ParseSQLiteDatabase, with the task, to OfflineStore.l when kind is 0 and to
 * ParseSQLiteDatabase.a for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class f2_2 implements Continuation {
  public final ParseSQLiteDatabase b;
  public final int a;

  /**
   * The database comes first and the kind second.
   */
  public f2_2(ParseSQLiteDatabase database, int kind) {
    this.a = kind;
    this.b = database;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    ParseSQLiteDatabase database = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.l(database, task);
      default:
        return ParseSQLiteDatabase.a(database, task);
    }
  }
}
