/*
 * Connects the phone input and next-step button of RegisterInputPhoneActivity to the inflated
 * layout and sends button taps to OnClickNextStep. bind must run after the layout is set, because
 * a required view whose id is absent makes the lookup fail. unbind clears both fields.
 */
package com.lorroren.ma.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;

public class RegisterInputPhoneActivity$$ViewBinder<T extends RegisterInputPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edt_phone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'mBtnNextStep' and method 'OnClickNextStep'");
    target.mBtnNextStep = finder.castView(view, R.id.btn_next_step, "field 'mBtnNextStep'");
    // The debouncing listener drops further taps until the next frame, so a quick double tap calls
    // OnClickNextStep once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickNextStep();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtPhone = null;
    target.mBtnNextStep = null;
  }
}
