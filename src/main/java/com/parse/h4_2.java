/*
 * Hands each incoming task straight to ParseSQLiteDatabase.d and keeps no state.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class h4_2 implements Continuation {
  @Override
  public final Object then(Task task) {
    return ParseSQLiteDatabase.d(task);
  }
}
