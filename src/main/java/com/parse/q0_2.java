/*
 * Decider that leaves the match test for two values to OfflineQueryLogic.g.
 */
package com.parse;

public final class q0_2 implements OfflineQueryLogic.Decider {

    @Override
    public final boolean decide(Object a, Object b) {
        return OfflineQueryLogic.g(a, b);
    }
}
