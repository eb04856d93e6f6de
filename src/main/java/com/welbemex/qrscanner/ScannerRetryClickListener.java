package com.welbemex.qrscanner;

import android.content.DialogInterface;

/**
 * [DialogInterface.OnClickListener] that dismisses the dialog and then
 * notifies the activity's scanner.
 */
public final class ScannerRetryClickListener implements DialogInterface.OnClickListener {

  /**
   * scanner is read at click time, so it must be set by then.
   */
  public final QRScannerActivity activity;

  public ScannerRetryClickListener(QRScannerActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.getScanner().initiateScan();
  }
}
