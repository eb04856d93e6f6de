/*
 * Keeps weakly keyed maps of pending results and pending callbacks, each tagged with a Boolean
 * flag. cancelAll fails the selected entries with a given Status, and other classes such as
 * RemoveCallbackListener remove callbacks as they complete.
 */
package app.gms.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Class that tracks pending callbacks and pending results.
 */
public final class PendingResultTracker {

  /**
   * Weak keys let an entry disappear once nothing else references it; both maps are synchronized
   * wrappers.
   */
  public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
  public final Map pendingCallbacks = Collections.synchronizedMap(new WeakHashMap());

  /**
   * With disconnect true every entry is failed; otherwise only entries whose flag is true are.
   * Each pending result is handed reason, and each callback gets an ApiException wrapping it.
   */
  public final void cancelAll(boolean disconnect, Status reason) {
    HashMap currentPendingResults;
    // Copies are taken under each map's lock and iterated outside it, so entries removed while
    // callbacks run do not disturb the loops.
    synchronized (pendingResults) {
      currentPendingResults = new HashMap(pendingResults);
    }
    HashMap currentPendingCallbacks;
    synchronized (pendingCallbacks) {
      currentPendingCallbacks = new HashMap(pendingCallbacks);
    }
    for (Map.Entry entry : (Set<Map.Entry>) currentPendingResults.entrySet()) {
      if (disconnect || (Boolean) entry.getValue()) {
        ((BasePendingResult) entry.getKey()).b(reason);
      }
    }
    for (Map.Entry entry : (Set<Map.Entry>) currentPendingCallbacks.entrySet()) {
      if (disconnect || (Boolean) entry.getValue()) {
        ((n5.ResultCallback) entry.getKey()).setException(new ApiException(reason));
      }
    }
  }
}
