/*
 * Click listener base that forwards a click to onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last accepted click.
 */
package com.lorroren.ma.base;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：两次点击间隔小于MIN_CLICK_DELAY_TIME时，第二次点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so clock changes do not affect the gap. Example: a click
        // accepted at 5000, then clicks at 5800 and 6000 are ignored (not more than 1000), and
        // 6001 is accepted; only accepted clicks move lastClickTime.
        long currentTime = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
