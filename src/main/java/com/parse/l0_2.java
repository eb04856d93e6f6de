/*
 * Holds two arguments and a kind for a deferred call; then() passes them with the task to
 * OfflineQueryLogic.d when kind is 0, and to ParseUser.Z otherwise.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class l0_2 implements Continuation {

    // selects the call that then() makes
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * Kind must fit the argument types: kind 0 needs a String second, and any other kind needs a
     * ParseUser and a Task. A mismatched non-null value makes a cast in then() throw
     * ClassCastException.
     */
    public l0_2(int kind, Object first, Object second) {
        a = kind;
        b = first;
        c = second;
    }

    @Override
    public final Object then(final Task task) {
        Object second = c;
        Object first = b;
        int kind = a;
        switch (kind) {
            case 0:
                return OfflineQueryLogic.d(first, (String) second, task);
            default:
                return ParseUser.Z((ParseUser) first, (Task) second, task);
        }
    }
}
