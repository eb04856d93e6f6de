/*
 * Re-exports two string resource ids from the kurogo module's R class as static ints.
 */
package com.welbemex.qrscanner;

import welbemex.kurogo.R;

/**
 * String Resources
 */
public final class ScannerStrings {
  
  public static int help_text = R.string.help_text;
  
  public static int zxing_msg_camera_framework_bug = R.string.zxing_msg_camera_framework_bug;
}
