/*
 * Looks up the three password EditTexts of EditMyPasswordActivity by id in the given source and
 * assigns them to the activity's fields, then clears them again on unbind. Each lookup is
 * required, so a layout without one of these ids makes bind fail, and the error names the quoted
 * field.
 */
package com.lorroren.ma.ui.editpwd;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class EditMyPasswordActivity$$ViewBinder<T extends com.lorroren.ma.ui.editpwd.EditMyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_old_pwd, "field 'edtOldpwd'");
    target.edtOldpwd = finder.castView(view, R.id.edt_old_pwd, "field 'edtOldpwd'");
    view = finder.findRequiredView(source, R.id.edt_new_pwd, "field 'edtNewpwd'");
    target.edtNewpwd = finder.castView(view, R.id.edt_new_pwd, "field 'edtNewpwd'");
    view = finder.findRequiredView(source, R.id.edt_password_again, "field 'edtPasswordagain'");
    target.edtPasswordagain = finder.castView(view, R.id.edt_password_again, "field 'edtPasswordagain'");
  }

  @Override public void unbind(T target) {
    target.edtOldpwd = null;
    target.edtNewpwd = null;
    target.edtPasswordagain = null;
  }
}
