/*
 * Holds a target and a kind, and on then hands the target and the incoming task to a static helper
 * in OfflineStore, ParseCommandCache or ParseObject.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class b2_2 implements Continuation {
  public final int a;
  public final Object b;

  public b2_2(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.l0((ParseSQLiteDatabase) target, task);
      case 1:
        return ParseCommandCache.d((Capture) target, task);
      // Kinds other than 0 and 1 fall through here and need a ParseObject target.
      default:
        return ParseObject.f((ParseObject) target, task);
    }
  }
}
