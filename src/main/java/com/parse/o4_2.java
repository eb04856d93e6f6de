/*
 * Stateless continuation that forwards its task to ParseSQLiteDatabase.x and returns that result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class o4_2 implements Continuation {

    @Override
    public final Object then(final Task task) {
        return ParseSQLiteDatabase.x(task);
    }
}
