/*
 * Pairs a SwipeRefreshLayout root with the WebView it wraps as a view binding; callers build it
 * directly since there is no inflate method, and getRoot returns the refresh layout.
 */
package welbemex.kurogo.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final WebView webView;

  public WebViewBinding(@NonNull SwipeRefreshLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
