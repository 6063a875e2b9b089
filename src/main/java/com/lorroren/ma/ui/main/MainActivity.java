package com.lorroren.ma.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.EasemobHelper;
import com.lorroren.ma.MAActivityManager;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.msg.LoadJoinTaskEvent;
import com.lorroren.ma.msg.LogoutEvent;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Title: MainActivity
 * @Description: 主页：底部四个标签（首页、附近、消息、我的），并处理没有其他订阅者的全局事件
 */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_nearby, R.id.tv_tab_msg, R.id.tv_tab_myself};
    private static final int[] TAB_TITLES = {R.string.home_title, R.string.main_nearby, R.string.main_msg, R.string.main_myself};
    private static final String[] TAB_TAGS = {"tab_home", "tab_nearby", "tab_msg", "tab_myself"};

    private TextView[] tabs = new TextView[TAB_IDS.length];
    private TextView tvUnreadMsgNum;
    private BasePresenter presenter;
    private int curTab = -1;
    //上次点击返回按钮的时间
    private long lastClickBackBtnTime = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = ButterKnife.findById(this, TAB_IDS[i]);
        }
        tvUnreadMsgNum = ButterKnife.findById(this, R.id.tv_unread_msg_num);
    }

    @Override
    public void addListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        presenter = new BasePresenter() {
        };
        EventBus.getDefault().register(this);
        switchTab(0);
    }

    /**
     * 每次回到主页（包括从聊天页返回）都重新统计未读消息
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadNum();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                switchTab(i);
            }
        }
    }

    /**
     * 切换标签：选中的标签高亮，标题随之改变；当前页隐藏，选中页第一次打开时添加，之后显示
     * （页面在onHiddenChanged中刷新）
     */
    private void switchTab(int index) {
        if (index == curTab) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        //标题栏左右两侧由各页面自己设置（首页：定位城市、申请志愿者），切换前先清掉
        titleBar.setLeftImageVisibility(false);
        titleBar.setLeftTitleVisibility(false);
        titleBar.setRightLayoutVisibility(View.GONE);
        titleBar.setTitle(getString(TAB_TITLES[index]));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (curTab >= 0) {
            Fragment current = fm.findFragmentByTag(TAB_TAGS[curTab]);
            if (current != null) {
                ft.hide(current);
            }
        }
        Fragment target = fm.findFragmentByTag(TAB_TAGS[index]);
        if (target == null) {
            ft.add(R.id.fl_main_content, newTabFragment(index), TAB_TAGS[index]);
        } else {
            ft.show(target);
        }
        ft.commit();
        fm.executePendingTransactions();
        curTab = index;
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new NearbyFragment();
            case 2:
                return new MessageFragment();
            default:
                return new MySelfFragment();
        }
    }

    private void refreshUnreadNum() {
        int num = EMChatManager.getInstance().getUnreadMsgsCount();
        tvUnreadMsgNum.setText(num > 99 ? "99+" : String.valueOf(num));
        tvUnreadMsgNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 服务器返回登录失效：回到登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        MAApplication.toast(R.string.need_login_again);
        exitToLoginPage();
    }

    /**
     * 参与或退出任务后重新加载进行中的任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadJoinTaskEvent event) {
        presenter.obtainMyJoinAllOfGoing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysEvent(SystemEvent event) {
        switch (event.messageType) {
            case Constants.SysMsgType.MA_CHAT_UNREAD_NUM_CHANGE:
                refreshUnreadNum();
                //消息页正显示时，新消息立即列出
                if (curTab == 2) {
                    ((MessageFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAGS[2])).refresh();
                }
                break;
            case Constants.SysMsgType.MA_JOIN_TASK_CHANGE:
                //进行中的任务变化，定位上报间隔随之变化
                changeLocationReportInterval();
                break;
            case Constants.SysMsgType.MA_USER_JOIN_TASK:
            case Constants.SysMsgType.MA_USER_EXIT_TASK:
                presenter.obtainMyJoinAllOfGoing();
                break;
            case Constants.SysMsgType.MA_USER_LOGOUT:
                EasemobHelper.getInstance().logout(true, null);
                break;
            case Constants.SysMsgType.SYSTEM_USE_DATA_CHANGE:
                //用户信息变更，需重新登录
                MAApplication.toast(event.msgStr);
                exitToLoginPage();
                break;
        }
    }

    /**
     * 两秒内连按两次返回键退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastClickBackBtnTime > 2000) {
                lastClickBackBtnTime = now;
                MAApplication.toast(R.string.press_again_to_exit);
            } else {
                MAActivityManager.getInstance().exitApp(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
