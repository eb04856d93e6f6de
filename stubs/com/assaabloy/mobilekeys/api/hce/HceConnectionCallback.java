// Stand-in for com.assaabloy.mobilekeys.api.hce.HceConnectionCallback (the mobile keys SDK, not
// served): passes the SDK's HCE session broadcasts (opened; closed with its reason) within the app
// to the listeners registered through it.
package com.assaabloy.mobilekeys.api.hce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class HceConnectionCallback {
    public static final String ACTION_SESSION_OPENED = "com.assaabloy.mobilekeys.api.hce.SESSION_OPENED";
    public static final String ACTION_SESSION_CLOSED = "com.assaabloy.mobilekeys.api.hce.SESSION_CLOSED";
    public static final String EXTRA_CLOSE_REASON = "closeReason";

    private final Context context;

    public HceConnectionCallback(Context context) {
        this.context = context;
    }

    public void registerReceiver(final HceConnectionListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SESSION_OPENED.equals(intent.getAction())) {
                    listener.onHceSessionOpened();
                } else {
                    listener.onHceSessionClosed(intent.getIntExtra(EXTRA_CLOSE_REASON, 0));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SESSION_OPENED);
        filter.addAction(ACTION_SESSION_CLOSED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
