/*
 * Base for the app's fragments: once the host activity is created, onActivityCreated fetches the
 * input method manager, looks up the host activity's MATopBanner and makes a progress HUD, then
 * calls initView and loadData in that order. The banner helpers act on the activity's banner, so a
 * fragment's changes show in the shared title bar; most helpers do nothing while it is absent.
 */
package com.lorroren.ma.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lorroren.ma.R;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.widget.MATopBanner;
import com.lorroren.ma.widget.svprogresshud.SVProgressHUD;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected InputMethodManager inputMethodManager;
	protected MATopBanner titleBar;
	protected String TAG = getClass().getSimpleName();
	protected SVProgressHUD mSVProgressHUD;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The lookup is on the activity, not the fragment's own view, and the cast is unchecked,
		// so a view with this id of another type throws ClassCastException; no such view leaves
		// titleBar null.
		titleBar = (MATopBanner) getActivity().findViewById(R.id.ma_top_banner);
		mSVProgressHUD = new SVProgressHUD(getActivity());
		// Both hooks run after the fields above are set, so they can use titleBar,
		// inputMethodManager and mSVProgressHUD.
		initView();
		loadData();
	}

	protected abstract void initView();

	protected abstract void loadData();

	public void ShowTitleBar() {
		if(titleBar!=null){
			titleBar.setVisibility(View.VISIBLE);	
		}
	}
	public void hideTitleBar() {
		if(titleBar!=null){
			titleBar.setVisibility(View.GONE);	
		}
		
	}

	/**
	 * 隐藏softKeyboard
	 */
	protected void hideSoftKeyboard() {
		// Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or no view
		// has focus, since the focused view's window token is needed to hide the keyboard.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 左上角按钮
	 *
	 * @param imgResId
	 *            左上角按钮图片资源ID
	 * @param leftTitle
	 *            左上角标题
	 * @param clickListener
	 *            左上角按钮事件
	 */
	public void setLeftBanner(int imgResId, String leftTitle,
			View.OnClickListener clickListener) {
		if (titleBar != null) {
			if (imgResId > 0) {
				titleBar.setLeftImageResource(imgResId);
			} else {
				titleBar.setLeftImageVisibility(false);
			}
			// Unlike BaseActivity.setLeftBanner, a blank title leaves the current left title as it
			// is instead of hiding it.
			if(StringUtils.isNotBlank(leftTitle)){
				titleBar.setLeftTitle(leftTitle);
			}
			if (clickListener == null) {
				titleBar.setLeftLayoutClickable(false);
			}else{
				titleBar.setLeftLayoutClickListener(clickListener);
			}
		}

	}
	public void setLeftBannerTitle(String leftTitle){
		// There is no null check here, so titleBar must have been found.
		titleBar.setLeftTitle(leftTitle);
	}
	public void setCenterBanner(String title){
		if (titleBar != null && StringUtils.isNotBlank(title)) {
			titleBar.setTitle(title);
		}
	}
	/**
	 * 右上角图片按钮
	 *
	 * @param imgResId
	 *            右上角图片按钮
	 * @param clickListener
	 *            点击事件
	 */
	public void setRightImageBanner(int imgResId,
			View.OnClickListener clickListener) {
		if (titleBar != null) {
			if (imgResId > 0) {
				titleBar.setRightImageResource(imgResId);
			} else {
				titleBar.setRightImageVisibility(false);
			}
			if (clickListener != null) {
				titleBar.setRightLayoutClickListener(clickListener);
			} else {
				titleBar.setRightLayoutClickable(false);
			}
		}

	}
    public void hideRightBanner() {
        // There is no null check here either, so the banner must be present.
        titleBar.setRightLayoutVisibility(View.GONE);
    }
	/**
	 * 右上角标题按钮
	 *
	 * @param titleResId
	 *            右上角标题资源ID
	 * @param clickListener
	 *            点击事件
	 */
	public void setRightTitleBanner(int titleResId,
			View.OnClickListener clickListener) {
		if (titleBar != null) {
			if (titleResId > 0) {
				titleBar.setRightTitle(titleResId);
			} else {
				titleBar.setRightTitleVisibility(false);
			}
			// Shares the right layout listener with setRightImageBanner, so the later call decides
			// the click.
			if (clickListener != null) {
				titleBar.setRightLayoutClickListener(clickListener);
			} else {
				titleBar.setRightLayoutClickable(false);
			}
		}

	}
}
