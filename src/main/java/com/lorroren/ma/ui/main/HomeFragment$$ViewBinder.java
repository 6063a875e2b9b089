/*
 * Binds and releases the fragment's pull-to-refresh list: bind finds the required
 * pull_refresh_list view in source and casts it into the target field, and unbind sets that field
 * back to null.
 */
package com.lorroren.ma.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mPullToRefreshListView = null;
  }
}
