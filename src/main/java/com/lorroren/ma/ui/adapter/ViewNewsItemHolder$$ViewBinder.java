/*
 * ButterKnife ViewBinder for ViewNewsItemHolder: bind fetches the title, creation time, image and
 * description views by id under source and stores each in the holder, and unbind resets the four
 * fields to null.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewNewsItemHolder$$ViewBinder<T extends ViewNewsItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView stops with the quoted field description when an id is missing from the
        // row, and castView converts the found view to the field's TextView or ImageView type.
        view = finder.findRequiredView(source, R.id.tv_news_title, "field 'mTvnewstitle'");
        target.mTvnewstitle = finder.castView(view, R.id.tv_news_title, "field 'mTvnewstitle'");
        view = finder.findRequiredView(source, R.id.tv_news_create_time, "field 'mTvnewcreatetime'");
        target.mTvnewcreatetime = finder.castView(view, R.id.tv_news_create_time, "field 'mTvnewcreatetime'");
        view = finder.findRequiredView(source, R.id.iv_news_images, "field 'mIvnewimages'");
        target.mIvnewimages = finder.castView(view, R.id.iv_news_images, "field 'mIvnewimages'");
        view = finder.findRequiredView(source, R.id.tv_news_desc, "field 'mTvnewsdesc'");
        target.mTvnewsdesc = finder.castView(view, R.id.tv_news_desc, "field 'mTvnewsdesc'");
    }

    @Override public void unbind(T target) {
        target.mTvnewstitle = null;
        target.mTvnewcreatetime = null;
        target.mIvnewimages = null;
        target.mTvnewsdesc = null;
    }
}
