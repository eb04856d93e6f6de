/*
 * Callable rather than a continuation, so it receives no task. call() runs FileObjectStore.a on a
 * FileObjectStore when kind is 0, or ParseObject.w on a Capture for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Capture;

import java.util.concurrent.Callable;

public final class u_2 implements Callable {

    // selects the call that call() makes
    public final int a;
    public final Object b;

    public u_2(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final Object call() {
        int kind = a;
        switch (kind) {
            case 0:
                return FileObjectStore.a((FileObjectStore) this.b);
            default:
                return ParseObject.w((Capture) this.b);
        }
    }
}
