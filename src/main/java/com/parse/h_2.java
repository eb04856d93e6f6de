/*
 * Holds a target, a ParseObject and a kind, and passes them with the task to one of three static
 * helpers. The two-argument constructor fixes kind at 2 and stores the String in b, so ParseUser.Y
 * receives the user first and the String second.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class h_2 implements Continuation {
  public final ParseObject c;
  public final int a;
  public final Object b;

  public h_2(ParseUser parseUser, String value) {
    this.a = 2;
    this.c = parseUser;
    this.b = value;
  }

  public h_2(Object target, ParseObject parseObject, int kind) {
    this.a = kind;
    this.b = target;
    this.c = parseObject;
  }

  @Override
  public final Object then(Task task) {
    int kind = this.a;
    Object target = this.b;
    ParseObject parseObject = this.c;
    switch (kind) {
      case 0:
        // Kind 0 narrows the stored ParseObject to ParseUser, so c must hold a user here.
        return CachedCurrentUserController.b((CachedCurrentUserController) target, (ParseUser) parseObject, task);
      case 1:
        return OfflineStore.k((OfflineStore) target, parseObject, task);
      default:
        return ParseUser.Y((ParseUser) parseObject, (String) target, task);
    }
  }
}
