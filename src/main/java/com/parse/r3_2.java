/*
 * Captures an object, a queue, a REST command and a TaskCompletionSource. On completion it calls
 * ParsePinningEventuallyQueue.k with the object, the queue, the command, the completed task and
 * the source, in that order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class r3_2 implements Continuation {
    public final ParsePinningEventuallyQueue a;
    public final ParseRESTCommand b;
    public final ParseObject c;
    public final TaskCompletionSource d;

    public r3_2(ParseObject parseObject, ParsePinningEventuallyQueue parsePinningEventuallyQueue, ParseRESTCommand parseRESTCommand, TaskCompletionSource taskCompletionSource) {
        a = parsePinningEventuallyQueue;
        b = parseRESTCommand;
        c = parseObject;
        d = taskCompletionSource;
    }

    @Override
    public final Object then(final Task task) {
        return ParsePinningEventuallyQueue.k(c, a, b, task, d);
    }
}
