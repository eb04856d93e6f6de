/*
 * Defers a single-argument call. Kind 0 hands a ParseSQLiteDatabase to OfflineStore.v, and any
 * other kind hands an earlier Task to ParsePinningEventuallyQueue.n, each along with the task that
 * then() receives.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class r1_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;

    public r1_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object then(final Task task) {
        Object target = b;
        int kind = a;
        switch (kind) {
            case 0:
                return OfflineStore.v((ParseSQLiteDatabase) target, task);
            default:
                return ParsePinningEventuallyQueue.n((Task) target, task);
        }
    }
}
