/*
 * Looks up the root layout, the no-data text and the pull-to-refresh list by id in the source,
 * casts each one and stores it in the matching MyTaskActivity field. All three go through
 * findRequiredView, so each view is treated as required.
 */
package com.lorroren.ma.ui.mytask;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyTaskActivity$$ViewBinder<T extends com.lorroren.ma.ui.mytask.MyTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_content, "field 'mRootContent'");
    target.mRootContent = (RelativeLayout) finder.castView(view, R.id.root_content, "field 'mRootContent'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = (TextView) finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
  }

  /**
   * Clears the same three fields set in bind, dropping the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.mRootContent = null;
    target.mTvNoData = null;
    target.mPullToRefreshListView = null;
  }
}
