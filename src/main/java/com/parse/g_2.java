/*
 * Holds only a kind and no target. It passes the task alone to CachedCurrentUserController.e for
 * kind 0 or to ParseSQLiteDatabase.w for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class g_2 implements Continuation {
  public final int a;

  public g_2(int kind) {
    this.a = kind;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return CachedCurrentUserController.e(task);
      default:
        return ParseSQLiteDatabase.w(task);
    }
  }
}
