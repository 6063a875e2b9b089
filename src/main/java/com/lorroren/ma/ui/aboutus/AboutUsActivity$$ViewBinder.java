/*
 * ButterKnife binder for AboutUsActivity: bind finds the view with id tv_app_ver in the source,
 * casts it and stores it in mAppVer, and unbind sets that field back to null.
 */
package com.lorroren.ma.ui.aboutus;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorroren.ma.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_app_ver, "field 'mAppVer'");
    target.mAppVer = finder.castView(view, R.id.tv_app_ver, "field 'mAppVer'");
  }

  @Override public void unbind(T target) {
    target.mAppVer = null;
  }
}
