/*
 * Binds two arguments and routes the task to one of three calls. Kind 0 goes to
 * CachedCurrentUserController.d with a controller and a user, and kind 1 goes to ParseObject.M
 * with an object and a ParseOperationSet. Any other kind goes to ParsePinningEventuallyQueue.q
 * with a queue and a TaskCompletionSource.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class p_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;
    public final Object c;

    public p_2(int kind, Object first, Object second) {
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
                return CachedCurrentUserController.d((CachedCurrentUserController) first, (ParseUser) second, task);
            case 1:
                return ParseObject.M((ParseObject) first, (ParseOperationSet) second, task);
            default:
                return ParsePinningEventuallyQueue.q((ParsePinningEventuallyQueue) first, (TaskCompletionSource) second, task);
        }
    }
}
