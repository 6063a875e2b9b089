/*
 * Handler that maps HomeFragment's four MSG_ codes to its refresh methods, holding the fragment
 * weakly so that messages arriving after it is collected are ignored.
 */
package com.lorroren.ma.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorroren.ma.ui.main.HomeFragment;

import java.lang.ref.WeakReference;

/**
  * 类包名：com.lorroren.ma.ui.handler
  * 文件名：HomeRefreshHandler
  * 描   述：首页刷新消息的处理
  */

public class HomeRefreshHandler extends Handler {
    /**
     * A strong reference here would keep the fragment alive while delayed messages wait in the
     * queue.
     */
    private WeakReference<HomeFragment> fragmentReference;

    public HomeRefreshHandler(HomeFragment fragment) {
        fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        HomeFragment fragment = fragmentReference.get();
        if (fragment != null) {
            switch (msg.what) {
                case HomeFragment.MSG_VOLUNTEER_CHANGE:
                    fragment.resetVolunteerEntrance();
                    break;
                case HomeFragment.MSG_REFRESH_DATA_LIST:
                    fragment.refreshDataList();
                    break;
                case HomeFragment.MSG_REFRESH_CYCLE_IMAGES:
                    fragment.initImageCycleView();
                    break;
                case HomeFragment.MSG_RELOAD_DYNAMIC_INFO:
                    fragment.reloadVolunteerDynamicData();
                    break;
                // Unknown codes fall through silently.
                default:
                    break;
            }
        }
        // This runs even when the fragment is gone, and the base Handler implementation does
        // nothing.
        super.handleMessage(msg);
    }
}
