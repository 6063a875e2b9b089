/*
 * Application subclass that initialises the ORM database, HTTP stack, log flag and chat SDK at
 * start-up. It exposes itself through static accessors for code that has no Context of its own. It
 * also provides app-wide helpers: an external-storage folder, a deduplicating shared toast, a
 * logout flag that broadcasts an event, and readers for manifest meta-data and the package
 * version.
 */
package com.lorroren.ma;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.lorroren.ma.base.http.HttpRequestManager;
import com.lorroren.ma.base.http.OkHttpStack;
import com.lorroren.ma.msg.LogoutEvent;
import com.lorroren.ma.utils.ArrayUtils;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.easemob.easeui.EasemobHelper;
import com.orm.SugarContext;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：app的初始化等操作请在此类中完成
 */
public class MAApplication extends Application {

    private boolean isDebug = false;
    private static MAApplication mInstance;
    private static Toast mToast = null;
    private boolean isLoginOut = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK initialisers so that the static getContext and getInstance already
        // return this object while those initialisers run.
        mInstance = this;
        SugarContext.init(this); //数据库ORM
        HttpRequestManager.init(this, new OkHttpStack(new OkHttpClient()));//网络请求设置
        // Debug logging is on only when the manifest meta-data value is the integer 1.
        isDebug = (Integer) getMetaData(Constants.MA_LOG_STATUS) == 1;//日志设置
        EasemobHelper.getInstance().init(mInstance); //注册环信
    }

    public static MAApplication getInstance() {
        return mInstance;
    }

    public static MAApplication getContext() {
        return mInstance;
    }

    /**
     * Returns the app folder path ending in a slash and creates the folder on first use; returns
     * null when external storage is not mounted or the folder cannot be created.
     */
    public static String SDCardPath() {
        if (StringUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            String s = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/lorroren/ma/";
            if (StringUtils.isNoneBlank(s)) {
                File file = new File(s);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        s = null;
                    }
                }
                return s;
            }
        }
        return null;
    }

    private static int lastToastId;
    private static long lastToastIdMillis;
    private static String lastToastString;
    private static long lastToastTxtMillis;

    public static void toast(int resId) {
        toast(resId, 0);
    }

    public static void toast(int resId, int duration) {
        // Resource ids of zero or below are ignored.
        if (resId > 0) {
            duration = duration <= 0 ? Toast.LENGTH_SHORT : duration;
            toast(MAApplication.getContext().getString(resId), duration);
        }
    }

    public static void toast(String text) {
        toast(text, 0);
    }

    public static void toast(String text, int duration) {
        // Durations of zero or below fall back to Toast.LENGTH_SHORT; any positive value is passed
        // to the Toast unchanged.
        duration = duration <= 0 ? Toast.LENGTH_SHORT : duration;
        long curMillis = System.currentTimeMillis();
        if (text == null) {
            return;
        }
        //5秒内相同的提示信息不重复显示
        if (lastToastString == null || !text.equals(lastToastString) || curMillis > lastToastTxtMillis + 5000) {
            // A single Toast object is shared, so a new message replaces the visible one rather
            // than queueing behind it.
            if (mToast == null) {
                mToast = Toast.makeText(MAApplication.getContext(), text, duration);
            } else {
                //复用已有的Toast，更新文本内容和时长
                mToast.setText(text);
                mToast.setDuration(duration);
            }
            mToast.show();
            lastToastString = text;
            // The five-second window restarts only when a toast is actually shown. Identical text
            // requested at 0, 3000 and 6000 ms therefore shows at 0 and at 6000 but not at 3000.
            lastToastTxtMillis = System.currentTimeMillis();
        }
    }


    public boolean isDebug() {
        return isDebug;
    }

    public boolean isLoginOut() {
        return isLoginOut;
    }

    public void setLoginOut(boolean status) {
        this.isLoginOut = status;
        // Each call with true posts a LogoutEvent on the default EventBus; setting false posts
        // nothing.
        if (isLoginOut()) {
            EventBus.getDefault().post(new LogoutEvent());
        }
    }

    /**
     * Returns null on any failure, including an application that has no meta-data bundle.
     */
    public Object getMetaData(String key) {
        Object resultObj = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                resultObj = info.metaData.get(key);
            }
        } catch (Exception e) {
        }
        return resultObj;
    }

    public int getServerType() {
        Object object = getMetaData(Constants.MA_SERVER_TYPE);
        // Falls back to DEV when the entry is missing, is not an Integer, or is not listed in
        // _ServerArray.
        int result = Constants.ServerType.DEV;
        if (object == null) {
            return result;
        }
        try {
            result = (Integer) object;
        } catch (Exception e) {
            result = Constants.ServerType.DEV;
            return result;
        }
        if (!ArrayUtils.contains(Constants.ServerType._ServerArray, result)) {
            result = Constants.ServerType.DEV;
        }
        return result;
    }

    public String getVersionName() {
        return getPackageInfo(mInstance).versionName;
    }

    public int getVersionCode() {
        return getPackageInfo(mInstance).versionCode;
    }

    /**
     * Returns null after printing the stack trace if the package lookup throws.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
