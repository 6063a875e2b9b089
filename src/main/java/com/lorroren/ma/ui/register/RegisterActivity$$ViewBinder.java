/*
 * Connects RegisterActivity's annotated view fields and click handlers to its layout, then
 * releases them. bind looks up each view by id through the Finder on source and casts it into the
 * matching field of target. For four of the views it also installs a DebouncingOnClickListener
 * that calls the activity's handler. unbind nulls the same thirteen fields.
 */
package com.lorroren.ma.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;
import com.lorroren.ma.widget.tagview.TagView;

public class RegisterActivity$$ViewBinder<T extends com.lorroren.ma.ui.register.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id listed
    // here must exist in the layout given as source; the same view then receives both the field
    // and the listener.
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onClickGetCode'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    // The debouncing listener drops clicks that arrive while an earlier one is still pending, so a
    // quick double tap calls onClickGetCode once; the handler takes no argument, so the clicked
    // view p0 is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickGetCode();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_register_info, "field 'llRegisterInfo'");
    target.llRegisterInfo = finder.castView(view, R.id.ll_register_info, "field 'llRegisterInfo'");
    view = finder.findRequiredView(source, R.id.edt_code, "field 'edtCheckCode'");
    target.edtCheckCode = finder.castView(view, R.id.edt_code, "field 'edtCheckCode'");
    view = finder.findRequiredView(source, R.id.edt_pwd, "field 'edtPwd'");
    target.edtPwd = finder.castView(view, R.id.edt_pwd, "field 'edtPwd'");
    view = finder.findRequiredView(source, R.id.edt_pwd_check, "field 'edtPwdCheck'");
    target.edtPwdCheck = finder.castView(view, R.id.edt_pwd_check, "field 'edtPwdCheck'");
    view = finder.findRequiredView(source, R.id.edt_nickname, "field 'edtNickname'");
    target.edtNickname = finder.castView(view, R.id.edt_nickname, "field 'edtNickname'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClickRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.ma_tag_view, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.ma_tag_view, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.tv_interests, "field 'tvInterests'");
    target.tvInterests = finder.castView(view, R.id.tv_interests, "field 'tvInterests'");
    // The id and field names differ here: iv_girl fills ivFemale and routes clicks to onClickGirl,
    // and below iv_boy fills ivMale and routes to onClickBoy.
    view = finder.findRequiredView(source, R.id.iv_girl, "field 'ivFemale' and method 'onClickGirl'");
    target.ivFemale = finder.castView(view, R.id.iv_girl, "field 'ivFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickGirl();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_female, "field 'tvFemale'");
    target.tvFemale = finder.castView(view, R.id.tv_female, "field 'tvFemale'");
    view = finder.findRequiredView(source, R.id.tv_male, "field 'tvMale'");
    target.tvMale = finder.castView(view, R.id.tv_male, "field 'tvMale'");
    view = finder.findRequiredView(source, R.id.iv_boy, "field 'ivMale' and method 'onClickBoy'");
    target.ivMale = finder.castView(view, R.id.iv_boy, "field 'ivMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickBoy();
      }
    });
  }

  /**
   * Clears exactly the fields that bind assigned, so the target no longer references those views;
   * the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvGetCode = null;
    target.llRegisterInfo = null;
    target.edtCheckCode = null;
    target.edtPwd = null;
    target.edtPwdCheck = null;
    target.edtNickname = null;
    target.btnRegister = null;
    target.tagView = null;
    target.tvInterests = null;
    target.ivFemale = null;
    target.tvFemale = null;
    target.tvMale = null;
    target.ivMale = null;
  }
}
