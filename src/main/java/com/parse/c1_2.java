/*
 * Each of the two constructors fixes the kind, so callers never pass it. Kind 0 stores an
 * OfflineStore, an object list and a database, and kind 1 stores a database, a SQL string and its
 * argument array. then reads c and d as different types depending on that kind, while the database
 * in b serves both branches.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class c1_2 implements Continuation {
  public final ParseSQLiteDatabase b;
  public final int a;
  public final Object c;
  public final Object d;

  public c1_2(OfflineStore offlineStore, ArrayList objects, ParseSQLiteDatabase database) {
    this.a = 0;
    this.c = offlineStore;
    this.d = objects;
    this.b = database;
  }

  public c1_2(ParseSQLiteDatabase database, String sql, String[] args) {
    this.a = 1;
    this.b = database;
    this.c = sql;
    this.d = args;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    ParseSQLiteDatabase database = this.b;
    Object second = this.d;
    Object first = this.c;
    switch (kind) {
      case 0:
        return OfflineStore.x((OfflineStore) first, (List) second, database, task);
      // Only the second constructor produces a kind other than 0, so c is read here as the SQL
      // String and d as the String[] of arguments.
      default:
        return ParseSQLiteDatabase.r(database, (String) first, (String[]) second, task);
    }
  }
}
