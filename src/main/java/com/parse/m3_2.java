/*
 * Captures a list and an earlier task, then calls ParseObject.J with both plus the task given to
 * then(), so that call receives two tasks.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class m3_2 implements Continuation {
    public final Task b;
    public final List a;

    public m3_2(ArrayList list, Task task) {
        this.a = list;
        this.b = task;
    }

    @Override
    public final Object then(Task task) {
        return ParseObject.J(this.a, this.b, task);
    }
}
