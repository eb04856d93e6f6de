/*
 * Decider that leaves the match test for two values to OfflineQueryLogic.j.
 */
package com.parse;

public final class s0_2 implements OfflineQueryLogic.Decider {

    @Override
    public final boolean decide(Object first, Object second) {
        return OfflineQueryLogic.j(first, second);
    }
}
