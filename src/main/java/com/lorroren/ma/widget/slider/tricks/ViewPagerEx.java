/*
 * ViewPager subclass used by SliderLayout. Its listener interface only extends
 * ViewPager.OnPageChangeListener, so callers can register through
 * SliderLayout.addOnPageChangeListener.
 */
package com.lorroren.ma.widget.slider.tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 轮播图使用的 ViewPager。
 */
public class ViewPagerEx extends ViewPager {

    /**
     * 页面切换监听（onPageScrolled / onPageSelected / onPageScrollStateChanged），
     * 通过 SliderLayout.addOnPageChangeListener 注册
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Only a code constructor exists, since SliderLayout creates the pager itself.
     */
    public ViewPagerEx(Context context) {
        super(context);
    }
}
