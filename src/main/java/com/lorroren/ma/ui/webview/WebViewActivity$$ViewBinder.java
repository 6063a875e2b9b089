/*
 * Fills the activity's web view field from the layout by view id for the annotation-based view
 * injection library, and clears it again on unbind.
 */
package com.lorroren.ma.ui.webview;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_web_view, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the field on unbind drops the activity's reference to the view.
    target.mWebView = null;
  }
}
