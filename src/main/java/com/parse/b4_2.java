/*
 * Passes its stored kind and list, unchanged and without switching, to
 * ParseRESTObjectBatchCommand.f together with the incoming task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class b4_2 implements Continuation {
  public final int a;
  /**
   * Declared as a List, but the only constructor fills it with an ArrayList.
   */
  public final List b;

  public b4_2(ArrayList list, int kind) {
    this.a = kind;
    this.b = list;
  }

  @Override
  public final Object then(Task task) {
    return ParseRESTObjectBatchCommand.f(this.a, this.b, task);
  }
}
