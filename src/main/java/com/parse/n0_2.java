/*
 * Decider that leaves the match test for two values to OfflineQueryLogic.b unchanged.
 */
package com.parse;

public final class n0_2 implements OfflineQueryLogic.Decider {

    @Override
    public final boolean decide(Object a, Object b) {
        return OfflineQueryLogic.b(a, b);
    }
}
