/*
 * Packs the arguments for one of two deferred calls into a continuation so that a task chain can
 * carry them. When then() runs, it forwards the stored values plus the incoming task to
 * OfflineQueryLogic.f or to ParseSQLiteDatabase.b, depending on which constructor set the mode.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class j0_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    /**
     * Holds the object in mode 0 and the clause string in mode 1; then() casts it to match the
     * mode.
     */
    public final Object d;
    /**
     * Holds the OfflineStore in mode 0 and the String[] of arguments in mode 1.
     */
    public final Object e;
    public final ParseSQLiteDatabase b;
    public final String c;

    public j0_2(OfflineStore offlineStore, Object object, String name, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = 0;
        e = offlineStore;
        d = object;
        c = name;
        b = parseSQLiteDatabase;
    }

    public j0_2(ParseSQLiteDatabase parseSQLiteDatabase, String name, String clause, String[] args) {
        a = 1;
        b = parseSQLiteDatabase;
        c = name;
        d = clause;
        e = args;
    }

    @Override
    public final Object then(final Task task) {
        int kind = a;
        String name = c;
        ParseSQLiteDatabase parseSQLiteDatabase = b;
        Object second = e;
        Object first = d;
        switch (kind) {
            case 0:
                return OfflineQueryLogic.f((OfflineStore) second, first, name, parseSQLiteDatabase, task);
            default:
                return ParseSQLiteDatabase.b(parseSQLiteDatabase, name, (String) first, (String[]) second, task);
        }
    }
}
