/*
 * Binds the rank screen's pull-to-refresh list from the inflated views into the activity's field,
 * and clears that field again on unbind.
 */
package com.lorroren.ma.ui.rank;

import android.view.View;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ActivityRank$$ViewBinder<T extends com.lorroren.ma.ui.rank.ActivityRank> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so the
    // cast below only ever sees a found view.
    view = (View) finder.findRequiredView(source, R.id.pull_refresh_rank_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_rank_list, "field 'mPullToRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mPullToRefreshListView = null;
  }
}
