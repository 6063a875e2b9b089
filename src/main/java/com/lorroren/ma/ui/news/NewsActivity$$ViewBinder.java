/*
 * Links NewsActivity's two bound view fields to views found in the given source. bind looks up
 * each id as a required view and casts it to the field's type, and unbind sets both fields back to
 * null so the activity stops referring to those views.
 */
package com.lorroren.ma.ui.news;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NewsActivity$$ViewBinder<T extends com.lorroren.ma.ui.news.NewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
