/*
 * Runs a RoomSQLiteQuery against the DAO's database and collects one string column per row into an
 * ArrayList sized from the row count. The static stateA/stateB counters advance modulo 128 as rows
 * are read, and their parity picks the column for each row. The cursor is closed and the query
 * released on the normal path and on any failure before the method returns or rethrows.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class QueryListCallable implements Callable {
    public static int stateA;
    public static int stateB = 1;
    public final OrigoSdsDaoImpl database;
    public final RoomSQLiteQuery query;

    public QueryListCallable(OrigoSdsDaoImpl database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    // Reads one string column of every row; the cursor and query are released afterwards.
    public final ArrayList queryList() throws Exception {
        try {
            RoomDatabase roomDatabase = database.database;
            RoomSQLiteQuery query = this.query;
            Cursor cursor = roomDatabase.query(query);
            ArrayList list;
            Throwable failure;
            try {
                list = new ArrayList<>(cursor.getCount());
            } catch (Throwable e) {
                failure = e;
                cursor.close();
                query.release();
                throw failure;
            }
            // The counter is stepped once the list exists, so a failure while sizing leaves it
            // untouched.
            int state = stateB + 107;
            stateA = state % 128;
            int parity = state % 2;
            while (true) {
                boolean moveToNext;
                try {
                    moveToNext = cursor.moveToNext();
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                if (moveToNext) {
                    int current = stateA;
                    int low = current & 0xf;
                    int high = -(-(current ^ 0xf | low));
                    // low + (current | 0xf) comes to current + 15. For example, stateA 0 gives 15,
                    // which is odd, so column 0 is read; stateA 1 gives 16, which is even, so
                    // column 1 is read.
                    int sum = (low ^ high) + ((high & low) << 1);
                    stateB = sum % 128;
                    int column = sum % 2;
                    try {
                        // An even sum reads column 1 and an odd sum reads column 0, so the query
                        // must return at least two columns whenever the even case can occur.
                        list.add(column == 0 ? cursor.getString(1) : cursor.getString(0));
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    int after = stateA;
                    int afterLow = after & 0x39;
                    int afterHigh = -(-(after ^ 0x39 | afterLow));
                    int afterSum = (afterLow & afterHigh) + (afterHigh | afterLow);
                    stateB = afterSum % 128;
                    int afterParity = afterSum % 2;
                    continue;
                }
                cursor.close();
                query.release();
                int shifted = stateB + 88;
                // ~shifted + (shifted << 1) is shifted - 1, so stateA becomes stateB + 87 mod 128.
                int result = ~shifted + (shifted << 1);
                stateA = result % 128;
                int resultParity = result % 2;
                return list;
            }
            cursor.close();
            query.release();
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object call() throws Exception {
        int current = stateA;
        int mixed = current ^ 0x79;
        // This reduces to stateA + 121, stored mod 128 in stateB.
        int next = ((current & 0x79 | mixed) << 1) - mixed;
        stateB = next % 128;
        if (next % 2 == 0) {
            queryList();
            throw null;
        }
        // The list from queryList becomes the Callable's result.
        return queryList();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
