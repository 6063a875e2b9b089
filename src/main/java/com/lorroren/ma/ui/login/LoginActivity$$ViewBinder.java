/*
 * Connects LoginActivity's fields to views in its layout and detaches them again. bind looks up
 * each required view by id, casts it into the matching field, and routes three clickable views to
 * the activity's single onClick. unbind nulls every field that bind set. bind must run before the
 * activity reads any of these fields.
 */
package com.lorroren.ma.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a layout missing
    // any of these views cannot leave a field unset.
    view = finder.findRequiredView(source, R.id.edt_user_name, "field 'edtUsername'");
    target.edtUsername = finder.castView(view, R.id.edt_user_name, "field 'edtUsername'");
    view = finder.findRequiredView(source, R.id.edt_pwd, "field 'edtPwd'");
    target.edtPwd = finder.castView(view, R.id.edt_pwd, "field 'edtPwd'");
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'onClick'");
    target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
    // The debouncing listener ignores rapid repeat taps, so a double tap on sign-in reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvForgotPwd' and method 'onClick'");
    target.tvForgotPwd = finder.castView(view, R.id.tv_forgot_pwd, "field 'tvForgotPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The QQ and WeChat rows are only stored as fields; no click listener is attached to them
    // here.
    view = finder.findRequiredView(source, R.id.ll_login_qq, "field 'llLoginQq'");
    target.llLoginQq = finder.castView(view, R.id.ll_login_qq, "field 'llLoginQq'");
    view = finder.findRequiredView(source, R.id.ll_login_wechat, "field 'llLoginWechat'");
    target.llLoginWechat = finder.castView(view, R.id.ll_login_wechat, "field 'llLoginWechat'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.edtUsername = null;
    target.edtPwd = null;
    target.btnSignIn = null;
    target.tvRegister = null;
    target.tvForgotPwd = null;
    target.llLoginQq = null;
    target.llLoginWechat = null;
  }
}
