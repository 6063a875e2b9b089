/*
 * Holds the views of one ranking row: the constructor has Butter Knife fill the five annotated
 * fields from the given row view, so they are set once construction returns.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewRankItemHolder {
    @Bind(R.id.tv_user_nickname)
    TextView mTvUserNickname;
    @Bind(R.id.iv_user_avatar)
    ImageView mIvuserAvatar;
    @Bind(R.id.tv_walk_distance)
    TextView mTvWalkDistance;
    @Bind(R.id.tv_ranking)
    TextView mTvRank;

    @Bind(R.id.iv_num_one)
    ImageView ivNumOne;
    public ViewRankItemHolder(View view) {
        ButterKnife.bind(this,view);

    }
}
