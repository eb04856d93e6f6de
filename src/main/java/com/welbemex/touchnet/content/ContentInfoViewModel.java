/*
 * Immutable view model holding a title and a subtitle string; neither is checked for null.
 */
package com.welbemex.touchnet.content;

import androidx.lifecycle.ViewModel;

public final class ContentInfoViewModel extends ViewModel {

  public final String title;
  public final String subtitle;

  public ContentInfoViewModel(String title, String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }
  
}
