/*
 * View model holding two untyped state flows, status and message, both starting at null;
 * collectors see null until a value is assigned.
 */
package com.welbemex.touchnet.content;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CardStateViewModel extends ViewModel {

  public final MutableStateFlow status;
  public final MutableStateFlow message;

  public CardStateViewModel() {
    this.status = StateFlowKt.MutableStateFlow((Object)null);
    this.message = StateFlowKt.MutableStateFlow((Object)null);
  }
}
