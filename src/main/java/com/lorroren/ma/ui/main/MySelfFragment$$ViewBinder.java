/*
 * Binds and clears the single pull-to-zoom scroll view field of the profile fragment. bind finds
 * the view by id as required and casts it to the field type, and unbind nulls the field.
 */
package com.lorroren.ma.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.lorroren.ma.widget.pulltozoomview.PullToZoomScrollViewEx;

public class MySelfFragment$$ViewBinder<T extends MySelfFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptz_scroll_view, "field 'mPtzScrollView'");
    target.mPtzScrollView = finder.castView(view, R.id.ptz_scroll_view, "field 'mPtzScrollView'");
  }

  @Override public void unbind(T target) {
    target.mPtzScrollView = null;
  }
}
