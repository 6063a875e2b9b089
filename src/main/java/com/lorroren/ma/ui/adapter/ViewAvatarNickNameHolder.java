/*
 * Holds a member row's root layout, nickname text and avatar image; the constructor has
 * ButterKnife fill the @Bind fields from the given row view through
 * ViewAvatarNickNameHolder$$ViewBinder.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewAvatarNickNameHolder {
    @Bind(R.id.item_group_member_root)
    LinearLayout mLlRoot;
    @Bind(R.id.tv_user_nickname)
    TextView mTvNickname;
    @Bind(R.id.iv_user_avatar)
    ImageView mIvAvatar;

    public ViewAvatarNickNameHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
