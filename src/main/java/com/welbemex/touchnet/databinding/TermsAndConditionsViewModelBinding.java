/*
 * Binds the terms screen: a LinearLayout root with a reject button, a WebView for the terms HTML
 * and an accept button. inflate finds them in that order, stops at the first one missing, and
 * hands them to the constructor, which names them cancel, content and next.
 */
package com.welbemex.touchnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welbemex.touchnet.TouchnetIds;
import com.welbemex.touchnet.TouchnetLayouts;

/**
 * View binding of terms_and_conditions_view_model.xml.
 */
public final class TermsAndConditionsViewModelBinding implements androidx.viewbinding.ViewBinding {

  public final LinearLayout rootView;

  /**
   * Holds the view with id terms_and_conditions_reject_action.
   */
  public final Button cancelButton;

  public final WebView htmlContentWebview;

  /**
   * Holds the view with id terms_and_conditions_accept_action.
   */
  public final Button nextButton;

  public TermsAndConditionsViewModelBinding(LinearLayout rootView, Button cancelButton, WebView htmlContentWebview, Button nextButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.htmlContentWebview = htmlContentWebview;
    this.nextButton = nextButton;
  }

  @Override
  public View getRoot() {
    return this.rootView;
  }

  public static TermsAndConditionsViewModelBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params; the root is added by hand below, so parent must be
    // non-null when attachToParent is true.
    final View root = inflater.inflate(TouchnetLayouts.terms_and_conditions_view_model, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    int id;
    // id holds the last id checked, so the exception names the first view missing.
    Button terms_and_conditions_reject_action = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.terms_and_conditions_reject_action));
    if(terms_and_conditions_reject_action != null) {
      WebView terms_and_conditions_web_view = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.terms_and_conditions_web_view));
      if(terms_and_conditions_web_view != null) {
        Button terms_and_conditions_accept_action = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, (id = TouchnetIds.terms_and_conditions_accept_action));
        if(terms_and_conditions_accept_action != null) {
          // Reject goes in as cancelButton, the web view as htmlContentWebview and accept as
          // nextButton; swapping the two buttons would still compile and would swap their roles.
          return new TermsAndConditionsViewModelBinding((LinearLayout) root, terms_and_conditions_reject_action, terms_and_conditions_web_view, terms_and_conditions_accept_action);
        }
      }
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
