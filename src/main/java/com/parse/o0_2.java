/*
 * Decider that leaves the match test for two values to OfflineQueryLogic.a.
 */
package com.parse;

public final class o0_2 implements OfflineQueryLogic.Decider {

    @Override
    public final boolean decide(Object a, Object b) {
        return OfflineQueryLogic.a(a, b);
    }
}
