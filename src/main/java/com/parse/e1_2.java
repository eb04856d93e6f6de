/*
 * Holds an OfflineStore, a database, one extra value and a kind, and passes them with the task to
 * OfflineStore.N or OfflineStore.S. The kind decides whether the extra value is read as a Capture
 * or as a ParseObject.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class e1_2 implements Continuation {
  public final int a;
  public final OfflineStore b;
  public final Object d;
  public final ParseSQLiteDatabase c;

  /**
   * The kind is the last constructor parameter, and the database comes just before it.
   */
  public e1_2(OfflineStore offlineStore, Object argument, ParseSQLiteDatabase database, int kind) {
    this.a = kind;
    this.b = offlineStore;
    this.d = argument;
    this.c = database;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    OfflineStore offlineStore = this.b;
    ParseSQLiteDatabase database = this.c;
    Object argument = this.d;
    switch (kind) {
      case 0:
        return OfflineStore.N(offlineStore, (Capture) argument, database, task);
      default:
        // Any nonzero kind treats d as a ParseObject.
        return OfflineStore.S(offlineStore, (ParseObject) argument, database, task);
    }
  }
}
