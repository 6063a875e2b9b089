/*
 * Binds the two views MyTagActivity needs, the selected-count text and the tag view, by looking
 * each id up in the source, casting it and storing it in the matching activity field.
 */
package com.lorroren.ma.ui.mytag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.lorroren.ma.widget.tagview.TagView;

public class MyTagActivity$$ViewBinder<T extends com.lorroren.ma.ui.mytag.MyTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_have_selected_num, "field 'mTvSelectedNum'");
    target.mTvSelectedNum = (TextView) finder.castView(view, R.id.tv_have_selected_num, "field 'mTvSelectedNum'");
    view = finder.findRequiredView(source, R.id.ma_tag_view, "field 'mTagView'");
    target.mTagView = (TagView) finder.castView(view, R.id.ma_tag_view, "field 'mTagView'");
  }

  /**
   * Clears the same two fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mTvSelectedNum = null;
    target.mTagView = null;
  }
}
