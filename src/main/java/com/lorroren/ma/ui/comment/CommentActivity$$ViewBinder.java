/*
 * Finds the comment input box in the given source once the layout exists, stores it in the
 * activity's edtComment field, and sets that field back to null on unbind so the activity stops
 * holding the view.
 */
package com.lorroren.ma.ui.comment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_comment, "field 'edtComment'");
    target.edtComment = finder.castView(view, R.id.edt_comment, "field 'edtComment'");
  }

  @Override public void unbind(T target) {
    target.edtComment = null;
  }
}
