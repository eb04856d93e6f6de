/*
 * Stateless continuation that passes its task to ParseSQLiteDatabase.v and returns that result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class q4_2 implements Continuation {

    @Override
    public final Object then(final Task task) {
        return ParseSQLiteDatabase.v(task);
    }
}
