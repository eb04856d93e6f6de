/*
 * Binds two arguments for a deferred call. Kind 0 sends a CachedCurrentUserController and a
 * ParseUser to CachedCurrentUserController.f, and other kinds send a ParseObject and a String to
 * ParseObject.p, each with the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class n_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;
    public final Object c;

    public n_2(int kind, Object first, Object second) {
        a = kind;
        b = first;
        c = second;
    }

    @Override
    public final Object then(Task task) {
        Object second = c;
        Object first = b;
        int kind = a;
        switch (kind) {
            case 0:
                return CachedCurrentUserController.f((CachedCurrentUserController) first, (ParseUser) second, task);
            default:
                return ParseObject.p((ParseObject) first, (String) second, task);
        }
    }
}
