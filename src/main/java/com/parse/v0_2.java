/*
 * Holds nothing but kind: then() forwards its task to OfflineQueryLogic$2.a when kind is 0, and to
 * ParseSQLiteDatabase.n otherwise.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class v0_2 implements Continuation {

    // selects the call that then() makes
    public final int a;

    public v0_2(int kind) {
        a = kind;
    }

    @Override
    public final Object then(final Task task) {
        int kind = a;
        switch (kind) {
            case 0:
                return OfflineQueryLogic$2.a(task);
            default:
                return ParseSQLiteDatabase.n(task);
        }
    }
}
