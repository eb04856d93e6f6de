/*
 * Holds one target and a kind, and routes the task to one of four calls when then() runs: 0 to
 * ParseSQLiteDatabase.k, 1 to ParseAnalytics.a, 2 to ParseInstallation.Q, and any other value to
 * ParseObject.z.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class n4_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;

    /**
     * The target must have the type that the chosen branch casts to, for example a
     * ParseInstallation when kind is 2.
     */
    public n4_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object then(Task task) {
        Object target = b;
        int kind = a;
        switch (kind) {
            case 0:
                return ParseSQLiteDatabase.k((ParseSQLiteDatabase) target, task);
            case 1:
                return ParseAnalytics.a((Capture) target, task);
            case 2:
                return ParseInstallation.Q((ParseInstallation) target, task);
            default:
                return ParseObject.z((ParseObject) target, task);
        }
    }
}
