/*
 * Keeps a comment row's nickname, avatar, content and date views, which the constructor binds from
 * the row view with ButterKnife. The fields stay package-private so
 * ViewCommentItemHolder$$ViewBinder can assign them.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewCommentItemHolder {
    @Bind(R.id.tv_user_nickname)
    TextView mTvUserNickname;
    @Bind(R.id.iv_user_avatar)
    ImageView mIvuserAvatar;
    @Bind(R.id.tv_user_content)
    TextView mtvUserContent;
    @Bind(R.id.tv_comment_date2)
    TextView mtvCommentDate;

    public ViewCommentItemHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
