/*
 * Pairs an arbitrary target with a ParseObject and a kind. then sends both values and the task to
 * either CachedCurrentInstallationController.c or OfflineStore.X.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class d_2 implements Continuation {
  public final ParseObject c;
  public final int a;
  public final Object b;

  public d_2(Object target, ParseObject parseObject, int kind) {
    this.a = kind;
    this.b = target;
    this.c = parseObject;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    ParseObject parseObject = this.c;
    Object target = this.b;
    switch (kind) {
      case 0:
        // Kind 0 narrows the ParseObject to ParseInstallation, so this object must be built with
        // an installation or the cast fails.
        return CachedCurrentInstallationController.c((CachedCurrentInstallationController) target, (ParseInstallation) parseObject, task);
      default:
        // Every nonzero kind reads the target as an OfflineStore.
        return OfflineStore.X((OfflineStore) target, parseObject, task);
    }
  }
}
