package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventParameters;

public final class DefaultEventParameters implements EventParameters {
    public static final DefaultEventParameters INSTANCE = new DefaultEventParameters();

    @Override // com.assaabloy.mobilekeys.api.EventParameters
    public final Short customEventValue() {
        int step = MobileKeysManager.cursorD + 29;
        MobileKeysManager.cursorC = step % 128;
        int parity = step % 2;
        MobileKeysManager.cursorD = (MobileKeysManager.cursorC + 77) % 128;
        Short value = Short.valueOf((short) 0);
        int check = MobileKeysManager.cursorD + 93;
        MobileKeysManager.cursorC = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        int nextCheck = MobileKeysManager.cursorD + 29;
        MobileKeysManager.cursorC = nextCheck % 128;
        if (nextCheck % 2 != 0) {
            throw null;
        }
        return value;
    }
}
