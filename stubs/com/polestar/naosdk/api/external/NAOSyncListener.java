// Stand-in for com.polestar.naosdk.api.external.NAOSyncListener (Polestar's NAO indoor positioning
// SDK, not served): hears how a sync of the site data went. No member of it is called from the
// built code.
package com.polestar.naosdk.api.external;

public interface NAOSyncListener {
}
