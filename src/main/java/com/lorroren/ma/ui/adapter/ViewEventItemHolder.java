/*
 * Holds the views of one event row: image, title, description, comment count, heat and a detail
 * button. The constructor passes the row view to ButterKnife.bind, which sets every @Bind field
 * below.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewEventItemHolder {
    @Bind(R.id.iv_event_head_img)
    ImageView ivEventHeadImg;    //活动 图片
    @Bind(R.id.tv_event_title)
    TextView tvEventTilte;      //活动 标题
    @Bind(R.id.tv_event_desc)
    TextView tvEventDesc;       //活动 描述
    @Bind(R.id.tv_event_comment_num)
    TextView tvEventCommentNum; //活动 评论数
    @Bind(R.id.tv_event_hot)
    TextView tvEventHot;        //活动 热度
    @Bind(R.id.btn_event_detail)
    Button button;

    public ViewEventItemHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
