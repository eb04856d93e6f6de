/*
 * Captures an object, a queue, a REST command and a TaskCompletionSource. On completion it calls
 * ParsePinningEventuallyQueue.l with the object, the queue, the command, the completed task and
 * the source, in that order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class u3_2 implements Continuation {
    public final ParsePinningEventuallyQueue a;
    public final ParseRESTCommand c;
    public final ParseObject b;
    public final TaskCompletionSource d;

    public u3_2(ParseObject parseObject, ParsePinningEventuallyQueue parsePinningEventuallyQueue, ParseRESTCommand parseRESTCommand, TaskCompletionSource taskCompletionSource) {
        a = parsePinningEventuallyQueue;
        b = parseObject;
        c = parseRESTCommand;
        d = taskCompletionSource;
    }

    @Override
    public final Object then(final Task task) {
        return ParsePinningEventuallyQueue.l(b, a, c, task, d);
    }
}
