/*
 * Connects NearbyFragment's two annotated view fields to the inflated layout and clears them
 * again.
 */
package com.lorroren.ma.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NearbyFragment$$ViewBinder<T extends NearbyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
  }

  @Override
  public void unbind(T target) {
    target.mPullToRefreshListView = null;
    target.mTvNoData = null;
  }
}
