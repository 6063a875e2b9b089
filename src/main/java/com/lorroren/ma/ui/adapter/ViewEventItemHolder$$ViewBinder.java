/*
 * ButterKnife ViewBinder for ViewEventItemHolder: bind looks up six views of an event row by id
 * under source and casts each to its field's type, and unbind nulls the same six fields.
 */
package com.lorroren.ma.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class ViewEventItemHolder$$ViewBinder<T extends ViewEventItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView call fails with the quoted field description if the id is not in
        // the row. The description names the holder field, so it spells tvEventTilte exactly as
        // that field is spelled.
        view = finder.findRequiredView(source, R.id.iv_event_head_img, "field 'ivEventHeadImg'");
        target.ivEventHeadImg = finder.castView(view, R.id.iv_event_head_img, "field 'ivEventHeadImg'");
        view = finder.findRequiredView(source, R.id.tv_event_title, "field 'tvEventTilte'");
        target.tvEventTilte = finder.castView(view, R.id.tv_event_title, "field 'tvEventTilte'");
        view = finder.findRequiredView(source, R.id.tv_event_desc, "field 'tvEventDesc'");
        target.tvEventDesc = finder.castView(view, R.id.tv_event_desc, "field 'tvEventDesc'");
        view = finder.findRequiredView(source, R.id.tv_event_comment_num, "field 'tvEventCommentNum'");
        target.tvEventCommentNum = finder.castView(view, R.id.tv_event_comment_num, "field 'tvEventCommentNum'");
        view = finder.findRequiredView(source, R.id.tv_event_hot, "field 'tvEventHot'");
        target.tvEventHot = finder.castView(view, R.id.tv_event_hot, "field 'tvEventHot'");
        // The detail button goes into the field named button.
        view = finder.findRequiredView(source, R.id.btn_event_detail, "field 'button'");
        target.button = finder.castView(view, R.id.btn_event_detail, "field 'button'");
    }

    /**
     * Releases the row's views from the holder so they are not kept after the row goes away.
     */
    @Override public void unbind(T target) {
        target.ivEventHeadImg = null;
        target.tvEventTilte = null;
        target.tvEventDesc = null;
        target.tvEventCommentNum = null;
        target.tvEventHot = null;
        target.button = null;
    }
}
