/*
 * Captures a store, an OfflineQueryLogic, a ParseQuery.State, a user, a database and a list. It
 * hands all six, plus the completed task, to OfflineStore.B in that order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class n2_2 implements Continuation {
    public final OfflineStore a;
    public final OfflineQueryLogic b;
    public final ParseQuery.State c;
    public final ParseUser d;
    public final ParseSQLiteDatabase e;
    /**
     * The constructor stores the ArrayList by reference, so changes the caller makes to it later
     * are seen by OfflineStore.B.
     */
    public final List f;

    public n2_2(OfflineStore offlineStore, OfflineQueryLogic offlineQueryLogic, ParseQuery.State state, ParseUser parseUser, ParseSQLiteDatabase parseSQLiteDatabase, ArrayList list) {
        a = offlineStore;
        b = offlineQueryLogic;
        c = state;
        d = parseUser;
        e = parseSQLiteDatabase;
        f = list;
    }

    @Override
    public final Object then(final Task task) {
        return OfflineStore.B(a, b, c, d, e, f, task);
    }
}
