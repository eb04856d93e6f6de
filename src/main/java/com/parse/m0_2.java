/*
 * Decider that matches two values by a.equals(b); a null a throws NullPointerException.
 */
package com.parse;

public final class m0_2 implements OfflineQueryLogic.Decider {

    @Override
    public final boolean decide(Object a, Object b) {
        return a.equals(b);
    }
}
