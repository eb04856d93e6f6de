/*
 * Passes its one ParseSQLiteDatabase, with the task, to OfflineStore.b for kind 0 and to
 * ParseSQLiteDatabase.q for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class g2_2 implements Continuation {
  public final ParseSQLiteDatabase b;
  public final int a;

  public g2_2(ParseSQLiteDatabase database, int kind) {
    this.a = kind;
    this.b = database;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    ParseSQLiteDatabase database = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.b(database, task);
      default:
        return ParseSQLiteDatabase.q(database, task);
    }
  }
}
