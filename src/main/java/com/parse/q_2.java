/*
 * Holds one target and routes the task by kind. Kind 0 goes to EventuallyPin.S with an
 * EventuallyPin, kind 1 to ParsePinningEventuallyQueue.r with a queue, and any other value to
 * ParseObject.A with an earlier Task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class q_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;

    public q_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object then(final Task task) {
        Object target = b;
        int kind = a;
        switch (kind) {
            case 0:
                return EventuallyPin.S((EventuallyPin) target, task);
            case 1:
                return ParsePinningEventuallyQueue.r((ParsePinningEventuallyQueue) target, task);
            default:
                return ParseObject.A((Task) target, task);
        }
    }
}
