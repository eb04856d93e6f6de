/*
 * Stores the inputs for one of two deferred calls and runs the chosen call when then() receives a
 * task. Mode 0 calls OfflineQueryLogic.c with a store and a name, and mode 1 calls OfflineStore.a0
 * with a Capture and an array of names.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.io.Serializable;

public final class k0_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object c;
    /**
     * Both the String name of mode 0 and the String[] of mode 1 are Serializable, so this one
     * field holds either; then() casts it back by mode.
     */
    public final Serializable d;
    public final ParseSQLiteDatabase b;

    public k0_2(OfflineStore offlineStore, String name, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = 0;
        c = offlineStore;
        d = name;
        b = parseSQLiteDatabase;
    }

    public k0_2(Capture capture, ParseSQLiteDatabase parseSQLiteDatabase, String[] names) {
        a = 1;
        c = capture;
        b = parseSQLiteDatabase;
        d = names;
    }

    @Override
    public final Object then(final Task task) {
        ParseSQLiteDatabase parseSQLiteDatabase = b;
        Serializable serializable = d;
        Object target = c;
        switch (a) {
            case 0:
                return OfflineQueryLogic.c((OfflineStore) target, (String) serializable, parseSQLiteDatabase, task);
            default:
                return OfflineStore.a0((Capture) target, parseSQLiteDatabase, (String[]) serializable, task);
        }
    }
}
