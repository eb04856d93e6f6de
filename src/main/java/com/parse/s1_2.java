/*
 * Defers a single-argument call. Kind 0 passes a Capture to OfflineStore.c0, and any other kind
 * passes a ParseSQLiteDatabase to ParseSQLiteDatabase.g, each with the task given to then().
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class s1_2 implements Continuation {
    // selects the call that then() makes
    public final int a;
    public final Object b;

    public s1_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object then(final Task task) {
        Object target = b;
        switch (a) {
            case 0:
                return OfflineStore.c0((Capture) target, task);
            default:
                return ParseSQLiteDatabase.g((ParseSQLiteDatabase) target, task);
        }
    }
}
