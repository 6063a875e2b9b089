/*
 * ButterKnife ViewBinder for ViewCommentItemHolder: bind finds the nickname, avatar, content and
 * date views under source by id and sets them on the holder, and unbind sets all four fields back
 * to null.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewCommentItemHolder$$ViewBinder<T extends ViewCommentItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'mTvUserNickname'");
        target.mTvUserNickname = finder.castView(view, R.id.tv_user_nickname, "field 'mTvUserNickname'");
        view = finder.findRequiredView(source, R.id.iv_user_avatar, "field 'mIvuserAvatar'");
        target.mIvuserAvatar = finder.castView(view, R.id.iv_user_avatar, "field 'mIvuserAvatar'");
        view = finder.findRequiredView(source, R.id.tv_user_content, "field 'mtvUserContent'");
        target.mtvUserContent = finder.castView(view, R.id.tv_user_content, "field 'mtvUserContent'");
        // The date view is tv_comment_date2. The layout given to bind must contain every one of
        // these ids, since findRequiredView fails on a missing one.
        view = finder.findRequiredView(source, R.id.tv_comment_date2, "field 'mtvCommentDate'");
        target.mtvCommentDate = finder.castView(view, R.id.tv_comment_date2, "field 'mtvCommentDate'");
    }

    /**
     * Clearing the fields lets the holder be kept without keeping the row's views.
     */
    @Override public void unbind(T target) {
        target.mTvUserNickname = null;
        target.mIvuserAvatar = null;
        target.mtvUserContent = null;
        target.mtvCommentDate = null;
    }
}
