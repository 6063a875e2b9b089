/*
 * Finds the views the detail activity marks with @Bind inside the given source, casts each one to
 * its field's type and assigns it to the target, and sets both fields back to null on unbind.
 */
package com.lorroren.ma.ui.event;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class EventDetailActivity$$ViewBinder<T extends com.lorroren.ma.ui.event.EventDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error ButterKnife raises when the id is missing
    // from source or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'");
    target.mTvNoData = finder.castView(view, R.id.tv_no_data, "field 'mTvNoData'");
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mTvNoData = null;
    target.mPullToRefreshListView = null;
  }
}
