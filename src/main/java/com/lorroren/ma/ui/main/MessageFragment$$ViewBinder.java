/*
 * Wires the message fragment's three annotated view fields to views found by id in the inflated
 * source, and clears them again. bind looks each view up as required, then casts it to the field's
 * type, with a description string for errors. unbind nulls the same three fields so the fragment
 * stops holding the views.
 */
package com.lorroren.ma.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;
import com.easemob.easeui.widget.EaseConversationList;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ease_conversation_list, "field 'easeConversationListView'");
    target.easeConversationListView = finder.castView(view, R.id.ease_conversation_list, "field 'easeConversationListView'");
    view = finder.findRequiredView(source, R.id.fl_error_item, "field 'errorItemContainer'");
    target.errorItemContainer = finder.castView(view, R.id.fl_error_item, "field 'errorItemContainer'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNoData'");
    target.tvNoData = finder.castView(view, R.id.tv_no_data, "field 'tvNoData'");
  }

  @Override public void unbind(T target) {
    target.easeConversationListView = null;
    target.errorItemContainer = null;
    target.tvNoData = null;
  }
}
