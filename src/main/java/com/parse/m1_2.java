/*
 * Defers one of two calls on a database until a task completes. The first constructor routes a
 * name and a Capture to OfflineStore.h, and the second routes a store and a ParseObject to
 * OfflineStore.L.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class m1_2 implements Continuation {
    // selects the call that then() makes
    public final int a;
    public final ParseSQLiteDatabase b;
    /**
     * Holds the Capture in mode 0 or the ParseObject in mode 1.
     */
    public final Object d;
    /**
     * Holds the String name in mode 0 or the OfflineStore in mode 1.
     */
    public final Object c;

    public m1_2(String name, Capture capture, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = 0;
        c = name;
        d = capture;
        b = parseSQLiteDatabase;
    }

    public m1_2(OfflineStore offlineStore, ParseObject parseObject, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = 1;
        c = offlineStore;
        b = parseSQLiteDatabase;
        d = parseObject;
    }

    @Override
    public final Object then(final Task task) {
        ParseSQLiteDatabase parseSQLiteDatabase = b;
        Object second = d;
        Object first = c;
        switch (a) {
            case 0:
                return OfflineStore.h((String) first, (Capture) second, parseSQLiteDatabase, task);
            default:
                return OfflineStore.L((OfflineStore) first, (ParseObject) second, parseSQLiteDatabase, task);
        }
    }
}
