/*
 * Holds nothing but kind: then() forwards its task to ParseSQLiteDatabase.j when kind is 0, and to
 * TaskQueue.b for any other value.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class t4_2 implements Continuation {

    // selects the call that then() makes
    public final int a;

    public t4_2(int kind) {
        a = kind;
    }

    @Override
    public final Object then(final Task task) {
        int kind = a;
        switch (kind) {
            case 0:
                return ParseSQLiteDatabase.j(task);
            default:
                return TaskQueue.b(task);
        }
    }
}
