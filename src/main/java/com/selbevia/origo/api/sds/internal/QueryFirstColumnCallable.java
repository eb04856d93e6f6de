/*
 * Runs a RoomSQLiteQuery against the DAO's database and collects column 0 of every row as a string
 * into an ArrayList sized from the row count. On the normal path, and on any failure while sizing,
 * stepping or reading, the cursor is closed and the query released before the method returns or
 * rethrows. The static stateA/stateB counters advance modulo 128 at each stage.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class QueryFirstColumnCallable implements Callable {
    public static int stateA;
    public static int stateB = 1;
    public final OrigoSdsDaoImpl database;
    public final RoomSQLiteQuery query;

    public QueryFirstColumnCallable(OrigoSdsDaoImpl database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    // Reads the first column of every row; the cursor and query are released afterwards.
    @Override
    public final Object call() throws Exception {
        try {
            int current = stateA;
            int mixed = current ^ 0x51;
            // Twice (current & 0x51 | mixed), minus mixed, equals current + 81.
            int next = ((current & 0x51 | mixed) << 1) - mixed;
            stateB = next % 128;
            int parity = next % 2;
            RoomDatabase roomDatabase = database.database;
            RoomSQLiteQuery query = this.query;
            Cursor cursor = roomDatabase.query(query);
            ArrayList list;
            Throwable failure;
            try {
                // A failure this early closes the cursor and releases the query right away,
                // because the cleanup after the loop is not reached yet.
                list = new ArrayList<>(cursor.getCount());
            } catch (Throwable e) {
                failure = e;
                cursor.close();
                query.release();
                throw failure;
            }
            int previous = stateB;
            // -2 - ~x is x - 1, so this equals previous + 0x70 - 1.
            int afterOpen = -2 - ~((previous & 0x70) + (previous | 0x70));
            stateA = afterOpen % 128;
            int openParity = afterOpen % 2;
            while (true) {
                boolean moveToNext;
                try {
                    // Failures while stepping or reading are kept in failure and break out of the
                    // loop, so cleanup runs before the rethrow.
                    moveToNext = cursor.moveToNext();
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                if (moveToNext) {
                    int rowState = stateA;
                    int low = rowState & 0x41;
                    int high = -(-(rowState ^ 0x41 | low));
                    int sum = (low & high) + (high | low);
                    stateB = sum % 128;
                    int column = sum % 2;
                    try {
                        // Both branches read column 0, so the counter's parity does not change
                        // what is stored.
                        list.add(column == 0 ? cursor.getString(0) : cursor.getString(0));
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    int after = stateB;
                    int afterLow = after & 0x39;
                    int afterSum = afterLow + (after ^ 0x39 | afterLow);
                    stateA = afterSum % 128;
                    int afterParity = afterSum % 2;
                    continue;
                }
                // Normal exit: the cursor is closed and the query released only after every row
                // has been read.
                cursor.close();
                query.release();
                int last = stateB;
                int shifted = last + 23;
                stateA = shifted % 128;
                int shiftedParity = shifted % 2;
                int result = (last & 0x5d) + (last | 0x5d);
                stateA = result % 128;
                int resultParity = result % 2;
                return list;
            }
            cursor.close();
            query.release();
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable unchanged, including checked exceptions.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
