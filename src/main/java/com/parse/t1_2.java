/*
 * Defers one of two calls that take a ParseObject. The first constructor prepares OfflineStore.F
 * with a store and a database, and the second prepares OfflineStore.p with a JSONObject and a map.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class t1_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    /**
     * Holds the OfflineStore in mode 0 or the JSONObject in mode 1.
     */
    public final Object c;
    /**
     * Holds the database in mode 0 or the HashMap in mode 1; then() passes the map on, typed as
     * Map.
     */
    public final Object d;
    public final ParseObject b;

    public t1_2(OfflineStore offlineStore, ParseObject parseObject, ParseSQLiteDatabase parseSQLiteDatabase) {
        a = 0;
        c = offlineStore;
        d = parseSQLiteDatabase;
        b = parseObject;
    }

    public t1_2(ParseObject parseObject, JSONObject jSONObject, HashMap hashMap) {
        a = 1;
        b = parseObject;
        c = jSONObject;
        d = hashMap;
    }

    @Override
    public final Object then(Task task) {
        ParseObject parseObject = this.b;
        Object second = this.d;
        Object first = this.c;
        int kind = this.a;
        switch (kind) {
            case 0:
                return OfflineStore.F((OfflineStore) first, parseObject, (ParseSQLiteDatabase) second, task);
            default:
                return OfflineStore.p(parseObject, (JSONObject) first, (Map) second, task);
        }
    }
}
