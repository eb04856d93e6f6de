/*
 * Stateless continuation that passes its task to ParseObject.L and returns that result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class q3_2 implements Continuation {

    @Override
    public final Object then(Task task) {
        return ParseObject.L(task);
    }
}
