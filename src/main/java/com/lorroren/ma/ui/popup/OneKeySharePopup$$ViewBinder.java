/*
 * Wires the share popup's views to the popup object: bind looks up each required view in the
 * inflated layout by id, stores it in the matching field of the target, and attaches a click
 * listener that calls the target's handler for that view. It covers the four share rows and the
 * cancel button. unbind clears the same five fields so the popup no longer holds those views. bind
 * has to run before any field or handler is used, and the popup's constructor does this through
 * ButterKnife.bind.
 */
package com.lorroren.ma.ui.popup;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;

public class OneKeySharePopup$$ViewBinder<T extends OneKeySharePopup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is not in the layout, so every id
    // used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ll_share_wechat, "field 'mLlShareWechat' and method 'OnClickShareWechat'");
    target.mLlShareWechat = finder.castView(view, R.id.ll_share_wechat, "field 'mLlShareWechat'");
    // DebouncingOnClickListener filters out clicks that arrive in quick succession, so a fast
    // double tap does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShareWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share_wechatmoments, "field 'mLlShareWechatMoments' and method 'OnClickShareWechatMoments'");
    target.mLlShareWechatMoments = finder.castView(view, R.id.ll_share_wechatmoments, "field 'mLlShareWechatMoments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShareWechatMoments();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share_sinaweibo, "field 'mLlShareSinaWeibo' and method 'OnClickShareSinaWeibo'");
    target.mLlShareSinaWeibo = finder.castView(view, R.id.ll_share_sinaweibo, "field 'mLlShareSinaWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShareSinaWeibo();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share_qq, "field 'mLlShareQQ' and method 'OnClickShareQQ'");
    target.mLlShareQQ = finder.castView(view, R.id.ll_share_qq, "field 'mLlShareQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShareQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'OnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCancel();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners stay attached to the views themselves.
    target.mLlShareWechat = null;
    target.mLlShareWechatMoments = null;
    target.mLlShareSinaWeibo = null;
    target.mLlShareQQ = null;
    target.btnCancel = null;
  }
}
