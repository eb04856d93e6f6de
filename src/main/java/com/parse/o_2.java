/*
 * Defers a single-argument call. Kind 0 passes a ParseUser to CachedCurrentUserController.g, and
 * any other kind passes a ParseUser.State to ParseUser.T, each with the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class o_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;

    public o_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object then(final Task task) {
        Object target = b;
        int kind = a;
        switch (kind) {
            case 0:
                return CachedCurrentUserController.g((ParseUser) target, task);
            default:
                return ParseUser.T((ParseUser.State) target, task);
        }
    }
}
