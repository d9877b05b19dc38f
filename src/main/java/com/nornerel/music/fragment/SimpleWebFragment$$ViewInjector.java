/*
 * Binds the web view with id yi_simple_web_view to SimpleWebFragment.mWebView, and reset clears
 * that reference again.
 */
package com.nornerel.music.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nornerel.music.R;
import com.tencent.smtt.sdk.WebView;

public class SimpleWebFragment$$ViewInjector<T extends com.nornerel.music.fragment.SimpleWebFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout has no view with this
    // id.
    view = (View) finder.findRequiredView(source, R.id.yi_simple_web_view, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.yi_simple_web_view, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.mWebView = null;
  }
}
