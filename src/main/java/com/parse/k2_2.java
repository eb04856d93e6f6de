/*
 * Carries a database handle into a task chain. When then() runs, it passes the handle with the
 * task to OfflineStore.s if kind is 0, or to ParseSQLiteDatabase.p otherwise.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class k2_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final ParseSQLiteDatabase b;

    /**
     * Any kind other than 0, including negatives, selects ParseSQLiteDatabase.p.
     */
    public k2_2(ParseSQLiteDatabase parseSQLiteDatabase, int kind) {
        a = kind;
        b = parseSQLiteDatabase;
    }

    @Override
    public final Object then(final Task task) {
        ParseSQLiteDatabase parseSQLiteDatabase = b;
        int kind = a;
        switch (kind) {
            case 0:
                return OfflineStore.s(parseSQLiteDatabase, task);
            default:
                return ParseSQLiteDatabase.p(parseSQLiteDatabase, task);
        }
    }
}
