/*
 * Captures a store, a list, a ParseQuery.State, a boolean flag and a database, and passes them
 * with the completed task to OfflineStore.G in constructor order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class o2_2 implements Continuation {
    public final List b;
    public final ParseQuery.State c;
    public final boolean d;
    public final OfflineStore a;
    public final ParseSQLiteDatabase e;

    public o2_2(OfflineStore offlineStore, ArrayList list, ParseQuery.State state, boolean flag, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = offlineStore;
        b = list;
        c = state;
        // The flag is stored as a primitive, so its value is fixed at construction.
        d = flag;
        e = parseSQLiteDatabase;
    }

    @Override
    public final Object then(final Task task) {
        return OfflineStore.G(a, b, c, d, e, task);
    }
}
