/*
 * Re-exports four drawable resource ids from the kurogo module's R class as plain static ints,
 * copied once when the class is initialized.
 */
package com.welbemex.touchnet;

import welbemex.kurogo.R;

/**
 * Drawable resources
 */
public final class TouchnetDrawables {
  
  public static int outline_email_24_white = R.drawable.outline_email_24_white;
  
  public static int outline_link_24_white = R.drawable.outline_link_24_white;
  
  public static int outline_phone_24_white = R.drawable.outline_phone_24_white;
  
  public static int tap_and_play_24_white = R.drawable.tap_and_play_24_white;
}
