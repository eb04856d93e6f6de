/*
 * Holds nothing but kind: then() forwards its task to ParseSQLiteDatabase.u when kind is 0, and to
 * Parse.b for any other value.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class m4_2 implements Continuation {

    // selects the call that then() makes
    public final int a;

    public m4_2(int kind) {
        a = kind;
    }

    @Override
    public final Object then(final Task task) {
        int kind = a;
        switch (kind) {
            case 0:
                return ParseSQLiteDatabase.u(task);
            default:
                return Parse.b(task);
        }
    }
}
