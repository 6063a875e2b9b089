/*
 * Tracks live activities in one process-wide registry so the app can close them all at once,
 * either to quit the process or to return to the login screen. Activities register and unregister
 * through addActivity and removeActivity. The weak map drops an entry once its activity is
 * garbage-collected, even if removal was never called.
 */
package com.lorroren.ma;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.lorroren.ma.ui.login.LoginActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.EasemobHelper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 功能：App中的Activity管理器
 */
public class MAActivityManager {

    /**
     * Maps each tracked activity to the time it was added, in milliseconds.
     */
    private WeakHashMap<Activity,Long> activitis;

    private MAActivityManager(){
        activitis = new WeakHashMap<>();
    }

    private static class ActivityManagerHolder{
        private static final MAActivityManager INSTANCE = new MAActivityManager();
    }

    public static final MAActivityManager getInstance(){
        return ActivityManagerHolder.INSTANCE;
    }

    public void addActivity(Activity activity){
        activitis.put(activity,System.currentTimeMillis());
    }

    public void removeActivity(Activity activity){
        activitis.remove(activity);
    }

    /**
     * Stops the sharing SDK and chat session, finishes every tracked activity, then ends the
     * process with System.exit(0) whether or not killing background processes throws.
     */
    public void exitApp(Context context) {
        ShareSDK.stopSDK(MAApplication.getContext());//退出App停止分享SDK
        EasemobHelper.getInstance().logout(false,null);
        for (Map.Entry<Activity,Long> entry : activitis.entrySet()) {
            Activity tmpActivity = entry.getKey();
            if(tmpActivity != null) {
                tmpActivity.finish();
            }
        }
        activitis.clear();
        try {
            ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        }catch(Exception e){
            System.exit(0);
        }
    }

    /**
     * Finishes every activity except a LoginActivity, then leaves the registry holding only that
     * one; if none was tracked, a null key is stored, which WeakHashMap allows.
     */
    public void reLogin() {
        EMChatManager.getInstance().logout();
        Activity loginActivity = null;
        for (Map.Entry<Activity,Long> entry : activitis.entrySet()) {
            if(entry.getKey() instanceof LoginActivity) {
                loginActivity = entry.getKey();
            } else {
                Activity tmpActivity = entry.getKey();
                if(tmpActivity != null) {
                    tmpActivity.finish();
                }
            }
        }
        activitis.clear();
        activitis.put(loginActivity,System.currentTimeMillis());
    }
}
