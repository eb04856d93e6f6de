/*
 * Runs the DAO's shared clearStatement, bound to one string argument, as an update/delete inside a
 * Room transaction and returns Kotlin Unit. call() delegates to executeUpdate, and both advance
 * the static stateA/stateB counters modulo 128 around that work.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ExecuteUpdateCallable implements Callable {
    public static int stateA;
    public static int stateB = 1;
    public final OrigoSdsDaoImpl database;
    public final String argument;

    public ExecuteUpdateCallable(OrigoSdsDaoImpl database, String argument) {
        this.database = database;
        this.argument = argument;
    }

    // Binds the argument to the shared statement and runs it inside a transaction.
    public final Unit executeUpdate() throws Exception {
        // low + (current ^ 0x39 | low) equals current + 57, so stateA 0 makes stateB 57.
        int current = stateA;
        int low = current & 0x39;
        int next = low + (current ^ 0x39 | low);
        stateB = next % 128;
        int parity = next % 2;
        OrigoSdsDaoImpl dao = this.database;
        SharedSQLiteStatement statementHolder = dao.clearStatement;
        SharedSQLiteStatement releaseHolder = dao.clearStatement;
        RoomDatabase db = dao.database;
        // acquire hands out the shared compiled statement, and the outer finally returns it
        // through release even if the transaction or execution throws.
        SupportSQLiteStatement stmt = statementHolder.acquire();
        stmt.bindString(1, argument);
        Unit unit;
        try {
            db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                // Marking success before endTransaction commits the change. If executeUpdateDelete
                // throws, endTransaction runs without the mark and the work is rolled back.
                db.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        } finally {
            releaseHolder.release(stmt);
        }
        int after = stateB;
        // (after & 0x35) + (after | 0x35) is after + 53.
        int result = (after & 0x35) + (after | 0x35);
        stateA = result % 128;
        if (result % 2 != 0) {
            throw null;
        }
        return unit;
    }

    @Override
    public final Object call() throws Exception {
        int current = stateB;
        int doubled = (current | 0x2b) << 1;
        int negated = -(~current & 0x2b | current & ~0x2b);
        // doubled plus negated reduces to current + 43, which is stored mod 128 in stateA.
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        stateA = sum % 128;
        int parity = sum % 2;
        Unit unit = executeUpdate();
        if (parity != 0) {
            int trap = 83 / 0;
        }
        int after = stateA;
        int mixed = after ^ 0x27;
        // This works out to after + 39, which is stored mod 128 in stateB.
        int result = ((after & 0x27 | mixed) << 1) - ~-mixed - 1;
        stateB = result % 128;
        if (result % 2 == 0) {
            int trap = 14 / 0;
        }
        return unit;
    }
}
