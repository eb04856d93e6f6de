/*
 * Dialog dismiss listener that invokes a Kotlin no-argument callback if one was supplied; with a
 * null callback, dismissal does nothing more.
 */
package com.welbemex.touchnet;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the optional callback once the dialog has been dismissed.
 */
public final class FrontCardDismissListener implements DialogInterface.OnDismissListener {

  public final Function0<Unit> dismissCallback;

  public FrontCardDismissListener(Function0<Unit> dismissCallback) {
    this.dismissCallback = dismissCallback;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // The field is read into a local before the null check.
    Function0<Unit> callback = this.dismissCallback;
    if (callback != null) {
      callback.invoke();
    }
  }
  
}
