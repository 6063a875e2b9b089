/*
 * ButterKnife binder for GuideActivity that finds the pager, the enter image and the dot strip,
 * throwing if any is missing, and routes taps on the enter image to target.onClick.
 */
package com.lorroren.ma.ui.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_guide, "field 'vpGuide'");
    target.vpGuide = finder.castView(view, R.id.vp_guide, "field 'vpGuide'");
    view = finder.findRequiredView(source, R.id.iv_enter_app, "field 'ivEnterApp' and method 'onClick'");
    target.ivEnterApp = finder.castView(view, R.id.iv_enter_app, "field 'ivEnterApp'");
    // This debouncing wrapper is what connects the @OnClick method, and it passes the clicked view
    // so that onClick's switch can pick it out by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_dot, "field 'lldots'");
    target.lldots = finder.castView(view, R.id.ll_dot, "field 'lldots'");
  }

  /**
   * Unbind clears all three view fields.
   */
  @Override public void unbind(T target) {
    target.vpGuide = null;
    target.ivEnterApp = null;
    target.lldots = null;
  }
}
