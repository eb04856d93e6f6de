/*
 * Re-exports one integer resource id; the field holds the resource id, not the integer's value.
 */
package com.welbemex.touchnet;

import welbemex.kurogo.R;

/**
 * Integer resources
 */
public final class TouchnetIntegers {

  public static int touch_net_activity_notification_start_activity_request_code = R.integer.touch_net_activity_notification_start_activity_request_code;
}
