/*
 * Selects by kind among two OfflineStore helpers and the OfflineEncoder helper. It gives the
 * chosen one the stored target, cast to its expected type, plus the task, and returns what that
 * helper returns.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import org.json.JSONObject;

public final class b_2 implements Continuation {
  public final int a;
  public final Object b;

  public b_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return CacheQueryController.c((CacheQueryController.CommandDelegate) target, task);
      case 1:
        return OfflineStore.M((ParseSQLiteDatabase) target, task);
      // Reached by any kind besides 0 and 1, so the target must then be a JSONObject.
      default:
        return OfflineStore.OfflineEncoder.a((JSONObject) target, task);
    }
  }
}
