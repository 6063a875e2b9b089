/*
 * Base screen for the app's activities: onCreate registers the activity with MAActivityManager and
 * runs the subclass hooks in a fixed order (initView, initTopBanner, initData, addListener), and
 * onDestroy unregisters it. The title-bar setters act on the MATopBanner found by initTopBanner,
 * and most do nothing while it is absent. Each onResume forces portrait, reports to Umeng
 * analytics and recomputes the location report interval. A static field shared by all activities
 * holds the last interval, so the alarm that starts LocationService is rescheduled only when the
 * interval changes.
 */
package com.lorroren.ma.ui.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAActivityManager;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.domain.db.SysConfigKVDao;
import com.lorroren.ma.service.ClearService;
import com.lorroren.ma.service.LocationService;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.popup.OneKeySharePopup;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.widget.MATopBanner;
import com.lorroren.ma.widget.svprogresshud.SVProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements
		IBaseView, View.OnClickListener {
	protected Context mContext;
    protected MATopBanner titleBar;
	protected String TAG = getClass().getSimpleName();
	protected SVProgressHUD mSVProgressHUD;
    /**
     * Runs before super.onCreate, so an override acts before the framework's own onCreate work and
     * before any hook below.
     */
    protected void beforeAddingContent() {

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        beforeAddingContent();
		super.onCreate(savedInstanceState);
        MAActivityManager.getInstance().addActivity(this);
		Logger.init(TAG);
		this.mContext = this;
        mSVProgressHUD = new SVProgressHUD(mContext);
        // initTopBanner runs after initView, so titleBar is still null during initView and the
        // guarded banner setters do nothing if called there; initData and addListener see it set.
        initView(savedInstanceState);
        initTopBanner();
		initData();
		addListener();

	}
    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so the manager drops this activity before it is
        // destroyed.
        MAActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onResume() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
		MobclickAgent.onResume(this);
        // Re-evaluated on every resume so a change in the going task is picked up; startAlarm
        // skips rescheduling when the result is unchanged.
        changeLocationReportInterval();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	public void showLoadingDlg() {

	}

	public void dismissLoadingDlg() {

	}


    protected void initTopBanner() {
        View titleView = findViewById(R.id.ma_top_banner);
        // titleBar stays null when the layout has no view with this id or that view is not a
        // MATopBanner; the instanceof check already excludes null.
        if (titleView != null && titleView instanceof MATopBanner) {
            titleBar = (MATopBanner) titleView;
        }
    }


    /**
     * 左上角按钮
     *
     * @param imgResId      左上角按钮图片资源ID
     * @param leftTitle     左上角标题
     * @param clickListener 左上角按钮事件
     */
    public void setLeftBanner(int imgResId, String leftTitle, View.OnClickListener clickListener) {
        // Only ids above zero count as an image: 0 or a negative id hides the left image, a blank
        // title hides the left title and a null listener makes the left area unclickable, so one
        // call sets the whole left side.
        if (titleBar != null) {
            if (imgResId > 0) {
                titleBar.setLeftImageResource(imgResId);
            } else {
                titleBar.setLeftImageVisibility(false);
            }
            if (StringUtils.isNotBlank(leftTitle)) {
                titleBar.setLeftTitle(leftTitle);
            } else {
                titleBar.setLeftTitleVisibility(false);
            }
            if (clickListener != null) {
                titleBar.setLeftLayoutClickListener(clickListener);
            } else {
                titleBar.setLeftLayoutClickable(false);
            }
        }

    }

    public void setLeftBannerClick(View.OnClickListener click) {
        // A null listener is ignored here, leaving the previous one in place, unlike
        // setLeftBanner, which disables the click.
        if (titleBar != null && click != null) {
            titleBar.setLeftLayoutClickListener(click);
        }
    }

    /**
     * 右上角图片按钮
     *
     * @param imgResId      右上角图片按钮
     * @param clickListener 点击事件
     */
    public void setRightImageBanner(int imgResId, View.OnClickListener clickListener) {
        if (titleBar != null) {
            if (imgResId > 0) {
                titleBar.setRightImageResource(imgResId);
            } else {
                titleBar.setRightImageVisibility(false);
            }
            // The right image and the right title share one layout listener, so whichever of
            // setRightImageBanner, setRightTitleBanner or setRightBannerClick runs last decides
            // the click.
            if (clickListener != null) {
                titleBar.setRightLayoutClickListener(clickListener);
            } else {
                titleBar.setRightLayoutClickable(false);
            }
        }

    }

    public void setBannerTitle(String title){
        if(StringUtils.isNotBlank(title) && titleBar!=null){
            titleBar.setTitle(title);
        }
    }

    /**
     * 右上角标题按钮
     *
     * @param titleResId    右上角标题资源ID
     * @param clickListener 点击事件
     */
    public void setRightTitleBanner(int titleResId, View.OnClickListener clickListener) {
        if (titleBar != null) {
            if (titleResId > 0) {
                titleBar.setRightTitle(titleResId);
            } else {
                titleBar.setRightTitleVisibility(false);
            }
            if (clickListener != null) {
                titleBar.setRightLayoutClickListener(clickListener);
            } else {
                titleBar.setRightLayoutClickable(false);
            }
        }

    }
    public void setRightTitleVisibility(boolean isVisible){
        if(titleBar != null){
            titleBar.setRightTitleVisibility(isVisible);
        }
    }

    public void setRightBannerClick(View.OnClickListener click) {
        if (titleBar != null && click != null) {
            titleBar.setRightLayoutClickListener(click);
        }
    }


    public void setRightBannerVisibility(boolean isShow) {
        // Unlike the other setters this has no null check, so the banner must be present.
        titleBar.setRightLayoutVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 一键分享
     *
     * @param shareTitle 分享标题
     * @param shareBody  分享内容
     * @param shareUrl   分享链接
     * @param shareImg   分享图片路径
     */
    protected void showOneKeyShare(String shareTitle, String shareBody, String shareUrl, String shareImg) {
        // Title, body and url must all be non-blank; shareImg is passed on unchecked.
        if (StringUtils.isNoneBlank(shareTitle, shareBody, shareUrl)) {
            ShareSDK.initSDK(mContext);
            OneKeySharePopup oneKeySharePopup = new OneKeySharePopup(mContext, shareTitle, shareBody, shareUrl, shareImg);
            // The popup is shown at the bottom of the window holding titleBar, with no offset.
            oneKeySharePopup.showAtLocation(titleBar, Gravity.BOTTOM, 0, 0);
        } else {
            Logger.d(TAG, "share params is null");
        }

    }

    protected abstract void initData();

    protected void exitToLoginPage() {
        // Passes false to setLoginOut and calls reLogin on the activity manager before starting
        // LoginActivity; this activity is not finished here.
        MAApplication.getInstance().setLoginOut(false);
        MAActivityManager.getInstance().reLogin();
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case counts as background.
        if (appProcesses == null)
            return false;

        // Only the process whose name equals the package name counts, and only at
        // IMPORTANCE_FOREGROUND; a process that is visible but not foreground gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (StringUtils.equals(packageName, appProcess.processName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
    /**
     * Static, so the last scheduled interval is shared by all activities in the process; it starts
     * at 0, so the first call with a non-zero interval schedules the alarm.
     */
    private static  int lastReportInterval = 0;
    /**
     * 根据进行中的任务状态选择定位上报间隔（秒）
     */
    public void changeLocationReportInterval() {
        // The short interval is chosen unless there is a going task whose count is 0 or less; with
        // no going task at all it is also chosen.
        boolean isShortInterval = (AppCache.getInstance().getMyGoingTask() != null && AppCache.getInstance().getMyGoingTaskNum() <= 0) ? false
                : true;
        String interStr;
        int interval ;
        if(isShortInterval){
            interStr = SysConfigKVDao.getSysConfigValue(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_NORMAL);
            interval = 60;
        }else{
            interStr = SysConfigKVDao.getSysConfigValue(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_BACKGROUND);
            interval = 300;
        }

        // A null or non-numeric config value makes parsing fail and keeps the default: with no
        // going task and a config value of "30" the interval is 30, and with a null value it stays
        // 60.
        try {
            interval = Integer.valueOf(interStr);
        } catch (Exception e) {

        }
        startAlarm(interval);
    }

    private void startAlarm(int interval) {
        // Skipping when the values are equal means resuming another activity with the same
        // interval neither resets the alarm nor restarts the service; a parsed 0 also matches the
        // initial value and schedules nothing.
        if(lastReportInterval == interval ){
            Logger.d("report location interval is same, the time:%d", interval);
        }else{
            lastReportInterval = interval;
            // The same request code and intent are used each time, so cancel removes the alarm set
            // by an earlier call before the new one is set.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(),0,new Intent(getApplicationContext(), LocationService.class),0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(pi);
            // The interval is in seconds and is converted to milliseconds, e.g. 60 becomes 60000;
            // the first alarm fires now, and the int product overflows for intervals above 2147483
            // seconds.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 1000, pi);
            // The service is also started directly, with the interval passed as an extra.
            startService(new Intent(mContext, LocationService.class).putExtra(Constants.ExtraKey.POI_INTERVAL, interval));
        }
    }

    public void startClearService() {
        startService(new Intent(mContext, ClearService.class));
    }
}
