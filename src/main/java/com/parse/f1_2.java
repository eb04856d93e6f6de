/*
 * Forwards three stored values and the task to OfflineStore.T or ParseUser.W, chosen by kind. b, c
 * and d map in that order onto the first three helper parameters.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class f1_2 implements Continuation {
  public final Object c;
  public final int a;
  public final Object b;
  public final Object d;

  /**
   * The kind sits third in the parameter list, between the argument and the extra value.
   */
  public f1_2(Object target, Object argument, int kind, Object extra) {
    this.a = kind;
    this.b = target;
    this.c = argument;
    this.d = extra;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object extra = this.d;
    Object argument = this.c;
    Object target = this.b;
    switch (kind) {
      case 0:
        return OfflineStore.T((Capture) target, (OfflineQueryLogic.ConstraintMatcher) argument, (ParseSQLiteDatabase) extra, task);
      // Any nonzero kind expects a ParseUser, a ParseOperationSet and a String.
      default:
        return ParseUser.W((ParseUser) target, (ParseOperationSet) argument, (String) extra, task);
    }
  }
}
