/*
 * Stateless continuation that hands its task straight to ParseSQLiteDatabase.f and returns that
 * result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class j4_2 implements Continuation {

    @Override
    public final Object then(final Task task) {
        return ParseSQLiteDatabase.f(task);
    }
}
