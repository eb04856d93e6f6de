package app.gms.internal;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Passes the held pending result's value to {@link BasePendingResult#f} when finalized.
 */
public final class PendingResultReleaser {

  public final BasePendingResult pendingResult;

  public PendingResultReleaser(BasePendingResult pendingResult) {
    this.pendingResult = pendingResult;
  }

  /**
   * Runs only when the collector finalizes this holder, at no fixed time.
   */
  @Override
  public final void finalize() throws Throwable {
    BasePendingResult.f(pendingResult.d);
    super.finalize();
  }
}
