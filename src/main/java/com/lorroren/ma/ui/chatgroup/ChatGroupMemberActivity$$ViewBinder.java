/*
 * Connects ChatGroupMemberActivity's seven view fields to the views in its layout and clears them
 * again. bind looks up each required view by id, casts it to the field's type and assigns it to
 * the target. unbind sets the same seven fields back to null. The string passed with each lookup
 * names the field, and ButterKnife uses it in the exception it throws when a required view is
 * missing or has the wrong type, so a layout lacking any of these ids fails at bind time.
 */
package com.lorroren.ma.ui.chatgroup;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ChatGroupMemberActivity$$ViewBinder<T extends ChatGroupMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_group_member_num, "field 'mTvGroupMemberNum'");
    target.mTvGroupMemberNum = finder.castView(view, R.id.tv_group_member_num, "field 'mTvGroupMemberNum'");
    view = finder.findRequiredView(source, R.id.ll_linkman_view, "field 'mLlLinkmanView'");
    target.mLlLinkmanView = finder.castView(view, R.id.ll_linkman_view, "field 'mLlLinkmanView'");
    view = finder.findRequiredView(source, R.id.iv_linkman_avatar, "field 'mIvLinkmanAvatar'");
    target.mIvLinkmanAvatar = finder.castView(view, R.id.iv_linkman_avatar, "field 'mIvLinkmanAvatar'");
    view = finder.findRequiredView(source, R.id.tv_linkman_nickname, "field 'mTvLinkmanNickname'");
    target.mTvLinkmanNickname = finder.castView(view, R.id.tv_linkman_nickname, "field 'mTvLinkmanNickname'");
    view = finder.findRequiredView(source, R.id.gv_group_member_avatar, "field 'mGvGroupMemberAvatar'");
    target.mGvGroupMemberAvatar = finder.castView(view, R.id.gv_group_member_avatar, "field 'mGvGroupMemberAvatar'");
    view = finder.findRequiredView(source, R.id.ll_goods_view, "field 'mLlGoodsView'");
    target.mLlGoodsView = finder.castView(view, R.id.ll_goods_view, "field 'mLlGoodsView'");
    view = finder.findRequiredView(source, R.id.gv_goods_member_avatar, "field 'mGoodMemberAvatar'");
    target.mGoodMemberAvatar = finder.castView(view, R.id.gv_goods_member_avatar, "field 'mGoodMemberAvatar'");
  }

  /**
   * Releases the view references so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvGroupMemberNum = null;
    target.mLlLinkmanView = null;
    target.mIvLinkmanAvatar = null;
    target.mTvLinkmanNickname = null;
    target.mGvGroupMemberAvatar = null;
    target.mLlGoodsView = null;
    target.mGoodMemberAvatar = null;
  }
}
