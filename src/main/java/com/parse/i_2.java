/*
 * Passes each incoming task unchanged to CachedCurrentUserController.c and returns its result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class i_2 implements Continuation {
  @Override
  public final Object then(Task task) {
    return CachedCurrentUserController.c(task);
  }
}
