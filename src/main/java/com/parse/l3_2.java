/*
 * Captures a list of objects and a session token so that, once the task completes, ParseObject.N
 * receives the token, the list and that task, in that order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class l3_2 implements Continuation {
    public final List a;
    public final String b;

    public l3_2(ArrayList objects, String sessionToken) {
        this.a = objects;
        this.b = sessionToken;
    }

    @Override
    public final Object then(Task task) {
        return ParseObject.N(this.b, this.a, task);
    }
}
