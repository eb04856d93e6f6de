/*
 * Implements OfflineQueryLogic.Decider by passing the value and the constraint unchanged to
 * OfflineQueryLogic.l.
 */
package com.parse;

public final class i0_2 implements OfflineQueryLogic.Decider {
  @Override
  public final boolean decide(Object value, Object constraint) {
    return OfflineQueryLogic.l(value, constraint);
  }
}
