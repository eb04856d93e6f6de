/*
 * Dialog button handler that opens the system wireless settings screen from the host activity; the
 * dialog is not dismissed here and which is ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import welbemex.kurogo.activity.HostActivity;

public final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
    public final HostActivity activity;

    public OpenWirelessSettingsListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        this.activity.startActivity(intent);
    }
}
