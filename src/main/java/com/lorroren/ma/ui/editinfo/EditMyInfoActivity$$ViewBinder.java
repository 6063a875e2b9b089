/*
 * Attaches the profile editor's five views to the activity's fields. The sex row and the avatar
 * row also get debounced click listeners that call sexChoose and editHead on the activity. unbind
 * nulls every bound field but does not remove those listeners from the views.
 */
package com.lorroren.ma.ui.editinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;

public class EditMyInfoActivity$$ViewBinder<T extends EditMyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_nick_name, "field 'edtNickname'");
    target.edtNickname = finder.castView(view, R.id.edt_nick_name, "field 'edtNickname'");
    // The same view object is stored in rlSex and given the listener, so a tap on the row calls
    // target.sexChoose().
    view = finder.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'sexChoose'");
    target.rlSex = finder.castView(view, R.id.rl_sex, "field 'rlSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sexChoose();
      }
    });
    // This row follows the same pattern: the field and the listener share one view, and a tap
    // opens the avatar picker through editHead.
    view = finder.findRequiredView(source, R.id.rl_edit_head, "field 'rlEdithead' and method 'editHead'");
    target.rlEdithead = finder.castView(view, R.id.rl_edit_head, "field 'rlEdithead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editHead();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_choose_sex, "field 'tvChooseSex'");
    target.tvChooseSex = finder.castView(view, R.id.tv_choose_sex, "field 'tvChooseSex'");
    view = finder.findRequiredView(source, R.id.iv_circle_view, "field 'circleImageView'");
    target.circleImageView = finder.castView(view, R.id.iv_circle_view, "field 'circleImageView'");
  }

  @Override public void unbind(T target) {
    target.edtNickname = null;
    target.rlSex = null;
    target.rlEdithead = null;
    target.tvChooseSex = null;
    target.circleImageView = null;
  }
}
