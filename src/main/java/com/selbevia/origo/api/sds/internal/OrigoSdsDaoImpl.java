/*
 * Room DAO for OrigoSdsEntity rows identified by a string key and an int id. The constructor
 * builds one insert adapter and two shared statements over the same database. Each public method
 * wraps its work in a Callable that CoroutinesRoom.execute runs for a Continuation: inserts and
 * updates inside a transaction, reads with a cancellation signal. Query SQL is not stored as
 * literals; decodeString rebuilds it from charTable by passing each char through two reflected
 * static methods, and decodeName builds those methods' names from keyBytes. Static counters step
 * on every call and are shared by all instances.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.decoder.state.IndexCounter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import loader.ReflectiveLoader;

public final class OrigoSdsDaoImpl implements SdsMarker {
    public static byte[] keyBytes = null;
    public static int counterA;
    public static int counterB;
    public static int counterC;
    public static int counterD;
    /**
     * Encoded query text; decodeString reads length chars of it starting at offset.
     */
    public static final char[] charTable;
    /**
     * Passed to the second reflected method for every char.
     */
    public static final long seedValue;
    /**
     * The adapter and both statements are built over this database in the constructor, so every
     * operation runs against it.
     */
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final UpdateStatement updateStatement;
    public final ClearStatement clearStatement;

    static {
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        counterC = 0;
        counterD = 1;
        charTable = new char[]{};
        seedValue = 5800538562479444468L;
    }

    public OrigoSdsDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertAdapter = new InsertAdapter(roomDatabase);
        updateStatement = new UpdateStatement(roomDatabase);
        clearStatement = new ClearStatement(roomDatabase);
    }

    // Decodes an obfuscated string from charTable and stores it in result[0].
    public static void decodeString(char key, int offset, int length, Object[] result) {
        try {
            IndexCounter counter = new IndexCounter();
            // Holds one long per char; only the low 16 bits survive the final char cast.
            long[] encoded = new long[length];
            counter.index = 0;
            while (true) {
                int index = counter.index;
                // counter.index is changed only by the reflected advance call, so the loop depends
                // on that call to move forward.
                if (index < length) {
                    int step = counterB + 59;
                    OrigoSdsDaoImpl.counterA = step % 128;
                    int parity = step % 2;
                    char encodedChar = charTable[offset + index];
                    HashMap cache;
                    long mixed;
                    try {
                        // First stage: the char, widened to int, goes through the method cached at
                        // -719734517, which returns a Long.
                        Object[] args = {(int) encodedChar};
                        cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(-719734517);
                        if (method == null) {
                            int classOffset = -16776293 - Color.rgb(0, 0, 0);
                            Class owner = (Class) ReflectiveLoader.loadClass((char) Color.green(0), classOffset, 20 - View.MeasureSpec.getMode(0));
                            byte zero = (byte) 0;
                            byte zeroByte = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroByte, (byte) zeroByte, name);
                            method = owner.getMethod((String) name[0], int.class);
                            cache.put(-719734517, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The second stage takes the first result, the char position, seedValue and
                    // the key char in that order, matching the long, long, long, int signature.
                    long position = counter.index;
                    long seed = OrigoSdsDaoImpl.seedValue;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = mixed;
                        // Reuses the map fetched in the first stage, which is why cache is
                        // declared outside that try.
                        Object method = cache.get(-1040197129);
                        if (method == null) {
                            int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                            Class owner = (Class) ReflectiveLoader.loadClass((char) (13594 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                    packedPositionType, (ViewConfiguration.getTouchSlop() >> 8) + 17);
                            Class[] parameterTypes = new Class[4];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            parameterTypes[3] = int.class;
                            method = owner.getMethod("", parameterTypes);
                            cache.put(-1040197129, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    encoded[index] = decoded;
                    try {
                        // The advance method is cached at -1536256189, and the second loop reuses
                        // the same entry.
                        Object[] args = {counter, counter};
                        Object method = cache.get(-1536256189);
                        if (method == null) {
                            int classOffset = 1139 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            Class owner = (Class) ReflectiveLoader.loadClass((char) (View.getDefaultSize(0, 0) + 30530), classOffset,
                                    19 - android.os.Process.getGidForName(""));
                            byte zero = (byte) 0;
                            byte one = (byte) (zero + 1);
                            Object[] name = new Object[1];
                            // Only valueSeed differs from the earlier name (1 instead of 0), so
                            // the first byte is 3 higher.
                            decodeName(zero, one, (byte) (one - 1), name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            cache.put(-1536256189, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // The second pass resets counter.index and narrows each long to a char, again
                // advancing through the reflected call.
                char[] chars = new char[length];
                counter.index = 0;
                while (true) {
                    int charIndex = counter.index;
                    if (charIndex < length) {
                        chars[charIndex] = (char) (int) encoded[charIndex];
                        try {
                            Object[] args = {counter, counter};
                            HashMap cache = ReflectiveLoader.methodCache;
                            Object method = cache.get(-1536256189);
                            if (method == null) {
                                int classOffset = 1138 - TextUtils.lastIndexOf("", '0', 0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class owner = (Class) ReflectiveLoader.loadClass((char) (30531
                                        - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)), classOffset,
                                        19 - MotionEvent.axisFromString(""));
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                Object[] name = new Object[1];
                                decodeName(zero, one, (byte) (one - 1), name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-1536256189, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    String decodedString = new String(chars);
                    int endStep = OrigoSdsDaoImpl.counterA + 77;
                    counterB = endStep % 128;
                    int endParity = endStep % 2;
                    // The text is handed back in result[0], and callers cast it to String.
                    result[0] = decodedString;
                    return;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    // Builds a method name from keyBytes and stores it in result[0].
    public static void decodeName(int lengthSeed, short valueSeed, short indexSeed, Object[] result) {
        // The starting key position moves in steps of 3 from 4, and the first byte is 100 + 3 *
        // valueSeed. lengthSeed gives 4 * lengthSeed + 1 bytes, so lengthSeed 2 yields 9 bytes.
        int keyIndex = indexSeed * 3 + 4;
        int value = valueSeed * 3 + 100;
        int size = lengthSeed * 4 + 1;
        byte[] bytes = new byte[size];
        byte[] key = OrigoSdsDaoImpl.keyBytes;
        int position;
        if (key == null) {
            keyIndex++;
            position = 0;
            value = size + value;
        } else {
            position = 0;
        }
        while (true) {
            // The end test uses the next position, so exactly size bytes are written and key is
            // read size - 1 times.
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next == size) {
                // Each byte becomes a char from 0 to 255 through the high-byte-0 String
                // constructor.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = key[keyIndex];
            keyIndex++;
            position = next;
            value += delta;
        }
    }

    public final Object insertEntities(OrigoSdsEntity[] entities, Continuation<? super Unit> continuation) {
        Callable insertCallable = new Callable() {
            public static int callCounterA;
            public static int callCounterB = 1;

            public final Unit insertAll() throws Exception {
                int current = callCounterA;
                int mixed = current ^ 0x25;
                int shifted = (current & 0x25 | mixed) << 1;
                int negated = -mixed;
                int sum = ((shifted | negated) << 1) - (shifted ^ negated);
                callCounterB = sum % 128;
                int parity = sum % 2;
                OrigoSdsDaoImpl dao = OrigoSdsDaoImpl.this;
                RoomDatabase db = dao.database;
                RoomDatabase transactionDb = dao.database;
                // db and transactionDb are the same object. The transaction begins here and is
                // always ended in the outer finally, and it commits only if
                // setTransactionSuccessful was reached.
                db.beginTransaction();
                Unit unit;
                try {
                    InsertAdapter adapter = dao.insertAdapter;
                    OrigoSdsEntity[] items = entities;
                    // One compiled statement is acquired and reused for every entity, then
                    // released in finally. If a bind or insert throws, the transaction is left
                    // unmarked, so endTransaction rolls it back.
                    SupportSQLiteStatement statement = adapter.acquire();
                    try {
                        // Entities are inserted in array order; an empty array inserts nothing but
                        // still commits.
                        for (OrigoSdsEntity entity : items) {
                            adapter.bind(statement, entity);
                            statement.executeInsert();
                        }
                    } finally {
                        adapter.release(statement);
                    }
                    transactionDb.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                } finally {
                    transactionDb.endTransaction();
                }
                int step = callCounterA + 81;
                callCounterB = step % 128;
                if (step % 2 == 0) {
                    int trap = 60 / 0;
                }
                return unit;
            }

            @Override
            public final Object call() throws Exception {
                int step = callCounterB + 65;
                callCounterA = step % 128;
                if (step % 2 != 0) {
                    insertAll();
                    throw null;
                }
                return insertAll();
            }
        };
        // Passing true tells Room to run the callable as a transaction. The returned Object is the
        // suspend result, which can be a suspension marker rather than Unit.
        Object result = CoroutinesRoom.execute(this.database, true, insertCallable, continuation);
        int step = counterD + 57;
        counterC = step % 128;
        int parity = step % 2;
        return result;
    }

    public final Object findByKey(Continuation continuation, String key) {
        View.MeasureSpec.makeMeasureSpec(0, 0);
        MotionEvent.axisFromString("");
        View.MeasureSpec.makeMeasureSpec(0, 0);
        // The key char, offset and length for decodeString come from platform calls.
        char decodeKey = (char) View.MeasureSpec.getMode(0);
        int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 79;
        int length = 71 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] sql = new Object[1];
        decodeString(decodeKey, offset, length, sql);
        // RoomSQLiteQuery.acquire takes a pooled query sized for one argument. Arguments are
        // 1-based, so the key binds at 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 1);
        query.bindString(1, key);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // QueryListCallable receives this DAO and the bound query, and execute runs it with the
        // cancellation signal outside a transaction.
        QueryListCallable callable = new QueryListCallable(this, query);
        Object result = CoroutinesRoom.execute(database, false, signal, callable, continuation);
        int step = counterC + 95;
        counterD = step % 128;
        int parity = step % 2;
        return result;
    }

    public final Object deleteByKey(Continuation continuation, String key) {
        // ExecuteUpdateCallable receives this DAO and the key. Passing true runs it as a
        // transaction.
        ExecuteUpdateCallable callable = new ExecuteUpdateCallable(this, key);
        Object result = CoroutinesRoom.execute(database, true, callable, continuation);
        int step = counterC + 45;
        counterD = step % 128;
        if (step % 2 == 0) {
            int trap = 19 / 0;
        }
        return result;
    }

    public final Object findByIdAndKey(int id, String key, SdsContinuation continuation) {
        TextUtils.getCapsMode("", 0, 0);
        View.getDefaultSize(0, 0);
        Drawable.resolveOpacity(0, 0);
        char decodeKey = (char) (26669 - ExpandableListView.getPackedPositionChild(0L));
        int offset = android.os.Process.getThreadPriority(0) + 20 >> 6;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int length = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 80;
        Object[] sql = new Object[1];
        decodeString(decodeKey, offset, length, sql);
        // Two arguments are bound, key at 1 and id at 2, so the query text must list its
        // placeholders in that order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 2);
        query.bindString(1, key);
        query.bindLong(2, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        QueryFirstColumnCallable callable = new QueryFirstColumnCallable(this, query);
        Object result = CoroutinesRoom.execute(database, false, signal, callable, continuation);
        int step = counterC + 115;
        counterD = step % 128;
        int parity = step % 2;
        return result;
    }

    public final Object updateRecord(int id, String key, Continuation<? super Unit> continuation) {
        Callable updateCallable = new Callable() {
            public static int callCounter;

            @Override
            public final Object call() throws Exception {
                int step = callCounter + 97;
                int reduced = step % 128;
                int parity = step % 2;
                int mixed = (reduced & 0x5c) + (reduced | 0x5c) - 1;
                callCounter = mixed % 128;
                int mixedParity = mixed % 2;
                OrigoSdsDaoImpl dao = OrigoSdsDaoImpl.this;
                // The statement comes from the shared updateStatement, with key bound at 1 and id
                // at 2 before the transaction starts.
                SharedSQLiteStatement sharedStatement = dao.updateStatement;
                RoomDatabase db = dao.database;
                SupportSQLiteStatement statement = sharedStatement.acquire();
                statement.bindString(1, key);
                statement.bindLong(2, id);
                Unit unit;
                try {
                    // The transaction sits inside the acquire/release pair. endTransaction runs
                    // first, and the statement then returns to the shared slot even if
                    // executeUpdateDelete throws.
                    db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    sharedStatement.release(statement);
                }
                int current = callCounter;
                int low = current & 0x61;
                int next = ((current ^ 0x61 | low) << 1) - ~-((current | 0x61) & ~low) - 1;
                int reducedNext = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                int masked = reducedNext & 9;
                int combined = reducedNext ^ 9 | masked;
                int total = (masked & combined) + (combined | masked);
                callCounter = total % 128;
                int totalParity = total % 2;
                return unit;
            }
        };
        // Passing true makes Room run the update callable as a transaction.
        Object result = CoroutinesRoom.execute(this.database, true, updateCallable, continuation);
        int step = counterC + 113;
        counterD = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * The cast to T is erased, so checked Throwables pass through decodeString unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
