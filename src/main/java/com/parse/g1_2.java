/*
 * Chooses by kind between OfflineStore.q and OfflineStore.Y and passes the target, the argument
 * and the task. The two branches read the stored values as different types: kind 0 takes a List
 * and a Capture, and any other kind takes an OfflineStore and a ParseSQLiteDatabase.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class g1_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;

  public g1_2(int kind, Object target, Object argument) {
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
        return OfflineStore.q((List) target, (Capture) argument, task);
      default:
        return OfflineStore.Y((OfflineStore) target, (ParseSQLiteDatabase) argument, task);
    }
  }
}
