/*
 * Supplies one shared, stateless EventParameters whose customEventValue is a boxed zero Short,
 * while each call steps the static flowStep and flowCounter counters held in MobileKeysManager.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventParameters;

public final class DefaultEventParameters implements EventParameters {
    /**
     * The class has no fields of its own, so this single instance can be handed to every caller.
     */
    public static final DefaultEventParameters INSTANCE = new DefaultEventParameters();

    @Override // com.assaabloy.mobilekeys.api.EventParameters
    public final Short customEventValue() {
        // Each step stores its sum modulo 128 back into the shared MobileKeysManager counters.
        int step = MobileKeysManager.flowStep + 29;
        MobileKeysManager.flowCounter = step % 128;
        int parity = step % 2;
        MobileKeysManager.flowStep = (MobileKeysManager.flowCounter + 77) % 128;
        Short value = Short.valueOf((short) 0);
        int check = MobileKeysManager.flowStep + 93;
        MobileKeysManager.flowCounter = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        int nextCheck = MobileKeysManager.flowStep + 29;
        MobileKeysManager.flowCounter = nextCheck % 128;
        if (nextCheck % 2 != 0) {
            throw null;
        }
        return value;
    }
}
