/*
 * Binds a ParseObject and one other object for a deferred call. Kind 0 sends an OfflineStore to
 * OfflineStore.U, and any other kind sends a TaskCompletionSource to OfflineStore.j0, each with
 * the ParseObject and the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class n1_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object c;
    public final ParseObject b;

    public n1_2(Object target, ParseObject parseObject, int kind) {
        a = kind;
        c = target;
        b = parseObject;
    }

    @Override
    public final Object then(final Task task) {
        ParseObject parseObject = b;
        Object target = c;
        switch (a) {
            case 0:
                return OfflineStore.U((OfflineStore) target, parseObject, task);
            default:
                return OfflineStore.j0((TaskCompletionSource) target, parseObject, task);
        }
    }
}
