/*
 * Defers one of two calls until a task finishes. then() passes the stored values and that task to
 * OfflineStore.u for a store and a list, or to ParseSQLiteDatabase.h for a name and ContentValues.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class j1_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final ParseSQLiteDatabase b;
    /**
     * Holds the List in mode 0 or the ContentValues in mode 1.
     */
    public final Object d;
    /**
     * Holds the OfflineStore in mode 0 or the String name in mode 1; then() casts it by mode.
     */
    public final Object c;

    public j1_2(OfflineStore offlineStore, List list, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = 0;
        c = offlineStore;
        d = list;
        b = parseSQLiteDatabase;
    }

    public j1_2(ParseSQLiteDatabase parseSQLiteDatabase, String name, ContentValues contentValues) {
        a = 1;
        b = parseSQLiteDatabase;
        c = name;
        d = contentValues;
    }

    @Override
    public final Object then(final Task task) {
        ParseSQLiteDatabase parseSQLiteDatabase = b;
        Object second = d;
        Object first = c;
        switch (a) {
            case 0:
                return OfflineStore.u((OfflineStore) first, (List) second, parseSQLiteDatabase, task);
            default:
                return ParseSQLiteDatabase.h(parseSQLiteDatabase, (String) first, (ContentValues) second, task);
        }
    }
}
