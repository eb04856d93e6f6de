/*
 * Holds one SDK MobileKey, wrapped so that callers of this layer see only its own type.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKey;

/** A key the endpoint holds, as the keys SDK delivered it. */
public final class OrigoMobileKey {
    public final MobileKey mobileKey;

    public OrigoMobileKey(MobileKey mobileKey) {
        this.mobileKey = mobileKey;
    }
}
