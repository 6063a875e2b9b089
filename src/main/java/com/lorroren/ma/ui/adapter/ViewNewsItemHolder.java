/*
 * Holds a news row's title, creation time, image and description views, which ButterKnife fills
 * from the row view passed to the constructor.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewNewsItemHolder {
    @Bind(R.id.tv_news_title)
    TextView mTvnewstitle;
    @Bind(R.id.tv_news_create_time)
    TextView mTvnewcreatetime;
    @Bind(R.id.iv_news_images)
    ImageView mIvnewimages;
    @Bind(R.id.tv_news_desc)
    TextView mTvnewsdesc;

    public ViewNewsItemHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
