package com.lorroren.ma.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.guide.GuideActivity;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;

/**
 * @Title: SplashActivity
 * @Description: 启动页：取系统配置、初始化数据，再按首次运行、自动登录选择下一页
 */
public class SplashActivity extends BaseActivity implements ISplashView {

    private SplashPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void addListener() {

    }

    @Override
    protected void initData() {
        presenter = new SplashPresenter(this);
        presenter.obtainSysConfig();
        presenter.initDB();
        presenter.LogicalProcess();
    }

    @Override
    public void showLoading() {
        mSVProgressHUD.showWithStatus(getString(R.string.is_login_loading));
    }

    @Override
    public void showInfo(String msg) {
        MAApplication.toast(msg);
    }

    @Override
    public void gotoGuidePage() {
        goTo(GuideActivity.class);
    }

    @Override
    public void gotoMainPage() {
        goTo(MainActivity.class);
    }

    @Override
    public void gotoLoginPage() {
        goTo(LoginActivity.class);
    }

    private void goTo(Class<?> page) {
        mSVProgressHUD.dismiss();
        startActivity(new Intent(this, page));
        finish();
    }
}
