package app.ui

import android.app.AlertDialog
import app.resources3.StringResources
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile
import welbemex.kurogo.network.NetworkStatus

class NotConnectedDialogTask(private val owner: AppContainer) {
    suspend operator fun invoke() {
        val activity = owner.activityLifecycleMonitor.getActivity()
        val dialog = AlertDialog.Builder(activity)
            .setTitle(StringResources.error_not_connected)
            .setCancelable(false)
            .setMessage(StringResources.error_not_connected_detail)
            .setPositiveButton(StringResources.common_settings, OpenWirelessSettingsListener(activity))
            .setNegativeButton(android.R.string.cancel, DismissAndFinishListener(activity))
            .create()
        // Collection stops at the first Connected status; each earlier status shows the dialog
        // again.
        val connectedFlow = owner.networkStatus.takeWhile { it !is NetworkStatus.Connected }
        connectedFlow.collect { dialog.show() }
        // Reached once connected or the flow ends, closing the dialog without user action.
        dialog.dismiss()
    }

}
