/*
 * Selects by kind among three static helpers and passes the target, the argument and the task in
 * the order each helper declares. In the default branch the order flips: the argument, an
 * OfflineStore, goes first, and the target, a ParseObject, goes second.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class e0_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;

  public e0_2(int kind, Object target, Object argument) {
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
        // Kind 0 expects both stored values to be ParseObjectStore instances.
        return OfflineObjectStore.b((ParseObjectStore) target, (ParseObjectStore) argument, task);
      case 1:
        return OfflineStore.A((Capture) target, (ParseSQLiteDatabase) argument, task);
      default:
        ParseObject parseObject = (ParseObject) target;
        return ParseObject.E((OfflineStore) argument, parseObject, task);
    }
  }
}
