/*
 * Dispatches on kind to one of four static helpers, passing the target and the argument, cast to
 * the helper's types, along with the task. The second constructor fixes kind at 2, so objects
 * built with it always reach ParseObject.B.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class f0_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;

  public f0_2(int kind, Object target, Object argument) {
    this.a = kind;
    this.b = target;
    this.c = argument;
  }

  /**
   * Takes its values in the reverse order of the b and c slots: the OfflineStore goes into b and
   * the ParseObject into c, so ParseObject.B receives the store first.
   */
  public f0_2(OfflineStore offlineStore, ParseObject parseObject) {
    this.a = 2;
    this.c = parseObject;
    this.b = offlineStore;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object argument = this.c;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineObjectStore.e((OfflineObjectStore) target, (ParseObject) argument, task);
      case 1:
        return OfflineStore.g0((Capture) target, (ParseSQLiteDatabase) argument, task);
      case 2:
        ParseObject parseObject = (ParseObject) argument;
        return ParseObject.B((OfflineStore) target, parseObject, task);
      // Kinds other than 0, 1 and 2 reach ParseQuery.b, which needs a ParseQuery target and a
      // TaskCompletionSource argument.
      default:
        return ParseQuery.b((ParseQuery) target, (TaskCompletionSource) argument, task);
    }
  }
}
