/*
 * ButterKnife binder that puts the edt_feedback view into FeedbackActivity.editFeedbackText,
 * failing if the layout lacks that id, and clears the field again on unbind.
 */
package com.lorroren.ma.ui.feedback;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_feedback, "field 'editFeedbackText'");
    target.editFeedbackText = finder.castView(view, R.id.edt_feedback, "field 'editFeedbackText'");
  }

  /**
   * Nulling the field drops the view reference the activity holds.
   */
  @Override public void unbind(T target) {
    target.editFeedbackText = null;
  }
}
