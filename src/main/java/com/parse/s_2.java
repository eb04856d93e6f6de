/*
 * Stateless continuation that forwards its task to EventuallyPin.Q and returns that result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class s_2 implements Continuation {

    @Override
    public final Object then(final Task task) {
        return EventuallyPin.Q(task);
    }
}
