/*
 * Implements ButterKnife's ViewBinder for ViewAvatarNickNameHolder. bind looks up each of the
 * three views by id under source and assigns it to the matching holder field, and unbind clears
 * those fields.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewAvatarNickNameHolder$$ViewBinder<T extends ViewAvatarNickNameHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, and
        // castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.item_group_member_root, "field 'mLlRoot'");
        target.mLlRoot = finder.castView(view, R.id.item_group_member_root, "field 'mLlRoot'");
        view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvNickname'");
        target.mTvNickname = finder.castView(view, R.id.tv_user_nickname, "field 'mTvNickname'");
        view = finder.findRequiredView(source, R.id.iv_user_avatar, "field 'mIvAvatar'");
        target.mIvAvatar = finder.castView(view, R.id.iv_user_avatar, "field 'mIvAvatar'");
    }

    /**
     * Nulls each field so the holder no longer keeps the row's views.
     */
    @Override public void unbind(T target) {
        target.mLlRoot = null;
        target.mTvNickname = null;
        target.mIvAvatar = null;
    }
}
