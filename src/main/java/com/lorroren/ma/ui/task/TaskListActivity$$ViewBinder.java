/*
 * Binds the three TaskListActivity fields marked with @Bind. Each id is looked up with
 * findRequiredView, which throws an exception naming the field when the view is absent, and the
 * view is then cast to the field's type and assigned. unbind clears the same three fields, so the
 * activity no longer holds the views.
 */
package com.lorroren.ma.ui.task;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TaskListActivity$$ViewBinder<T extends com.lorroren.ma.ui.task.TaskListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_content, "field 'mRootContent'");
    target.mRootContent = finder.castView(view, R.id.root_content, "field 'mRootContent'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mRootContent = null;
    target.mTvNoData = null;
    target.mPullToRefreshListView = null;
  }
}
