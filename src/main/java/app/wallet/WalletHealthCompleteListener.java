/*
 * When the task completes, passes it together with the held health callback to
 * WalletHealthChecker.deliverResult, around updates to that class's shared static counters indexC
 * and indexD.
 */
package app.wallet;

import com.google.android.gms.tasks.Task;
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback;

import n5.d_2;

public final class WalletHealthCompleteListener implements d_2 {
    public final OrigoWalletHealthCallback callback;

    public WalletHealthCompleteListener(OrigoWalletHealthCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        // Rotating counters; the parity checks below may throw.
        int step = WalletHealthChecker.indexC + 51;
        // indexD is stored modulo 128 before delivery, e.g. an indexC of 0 gives a step of 51 and
        // an indexD of 51.
        WalletHealthChecker.indexD = step % 128;
        int parity = step % 2;
        WalletHealthChecker.deliverResult(callback, task);
        if (parity == 0) {
            throw null;
        }
        int nextStep = WalletHealthChecker.indexD + 125;
        WalletHealthChecker.indexC = nextStep % 128;
        if (nextStep % 2 != 0) {
            int unused = 75 / 0;
        }
    }
}
