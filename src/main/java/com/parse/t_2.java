/*
 * Holds one target and routes the task by kind. Kind 0 sends a List to EventuallyPin.R, kind 1
 * sends an earlier Task to TaskQueue.a, and any other value sends an AtomicBoolean to
 * ParseObject.b.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class t_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;

    public t_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object then(final Task task) {
        Object target = b;
        int kind = a;
        switch (kind) {
            case 0:
                return EventuallyPin.R((List) target, task);
            case 1:
                return TaskQueue.a((Task) target, task);
            default:
                return ParseObject.b((AtomicBoolean) target, task);
        }
    }
}
