/*
 * Defers one of two calls until a task completes. Kind 0 sends a String and a database to
 * OfflineStore.a, and any other kind sends a ParseObject and a ParseOperationSet to ParseObject.D.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class l1_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object c;
    public final Object b;

    /**
     * Kind is not checked against the argument types here; a mismatch shows up as a
     * ClassCastException when then() runs.
     */
    public l1_2(int kind, Object first, Object second) {
        a = kind;
        b = first;
        c = second;
    }

    @Override
    public final Object then(final Task task) {
        Object second = c;
        Object first = b;
        int kind = a;
        switch (kind) {
            case 0:
                return OfflineStore.a((String) first, (ParseSQLiteDatabase) second, task);
            default:
                return ParseObject.D((ParseObject) first, (ParseOperationSet) second, task);
        }
    }
}
