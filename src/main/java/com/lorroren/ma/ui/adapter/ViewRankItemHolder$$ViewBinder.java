/*
 * Binds a ViewRankItemHolder to one row's views: bind looks up each of five ids in the source
 * view, fails if one is absent, casts it to the field's type and stores it on the target. unbind
 * sets the same five fields back to null so the holder stops holding the views.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewRankItemHolder$$ViewBinder<T extends ViewRankItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field, for use in the error when the id is not found or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvUserNickname'");
    target.mTvUserNickname = finder.castView(view, R.id.tv_user_nickname, "field 'mTvUserNickname'");
    view = finder.findRequiredView(source, R.id.iv_user_avatar, "field 'mIvuserAvatar'");
    target.mIvuserAvatar = finder.castView(view, R.id.iv_user_avatar, "field 'mIvuserAvatar'");
    view = finder.findRequiredView(source, R.id.tv_walk_distance, "field 'mTvWalkDistance'");
    target.mTvWalkDistance = finder.castView(view, R.id.tv_walk_distance, "field 'mTvWalkDistance'");
    view = finder.findRequiredView(source, R.id.tv_ranking, "field 'mTvRank'");
    target.mTvRank = finder.castView(view, R.id.tv_ranking, "field 'mTvRank'");
    view = finder.findRequiredView(source, R.id.iv_num_one, "field 'ivNumOne'");
    target.ivNumOne = finder.castView(view, R.id.iv_num_one, "field 'ivNumOne'");
  }

  @Override public void unbind(T target) {
    target.mTvUserNickname = null;
    target.mIvuserAvatar = null;
    target.mTvWalkDistance = null;
    target.mTvRank = null;
    target.ivNumOne = null;
  }
}
