/*
 * Decides where the app goes after the splash screen and prepares configuration and local data.
 * LogicalProcess sends first-run users to the guide, and sends users without auto-login or without
 * a stored name and password to login. Otherwise it logs in with the stored credentials and picks
 * the main or login page from the result. Each path ends in exactly one navigation call on the
 * ISplashView given to the constructor. obtainSysConfig and initDB delegate to the DAOs created
 * there.
 */
package com.lorroren.ma.ui.splash;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.domain.db.BannerAdviceInfoDao;
import com.lorroren.ma.domain.db.SysConfigKVDao;
import com.lorroren.ma.domain.param.LoginRegisterResp;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.PrefsUtils;
import com.lorroren.ma.utils.StringUtils;

/**
 * @Title: SplashPresenter
 * @Description: 启动页业务处理逻辑
 */
public class SplashPresenter extends BasePresenter {

    private ISplashView splashView;
    private SysConfigKVDao sysConfigKVDao;
    private BannerAdviceInfoDao bannerAdviceInfoDao;

    public SplashPresenter(ISplashView splashView) {
        super();
        this.splashView = splashView;
        this.sysConfigKVDao = new SysConfigKVDao();
        this.bannerAdviceInfoDao = new BannerAdviceInfoDao();
    }

    public void LogicalProcess(){
        // A missing first-run preference defaults to true, so a fresh install shows the guide
        // page; initDB reads the same flag with the same default.
        boolean isFirstRun = PrefsUtils.getInstance().getBoolean(Constants.SharedPref.APP_FIRST_TIME_RUN,true);
        if(isFirstRun){
            splashView.gotoGuidePage();
        }else{
            boolean isLogin = AppCache.getInstance().getAutoLogin();
            if(!isLogin){
                splashView.gotoLoginPage();
            }else{
                final String loginName = AppCache.getInstance().getCurrentLoginName();
                final String password = AppCache.getInstance().getCurrentUserPwd();
                // Both stored values must be non-blank; an empty saved password, for example,
                // skips the network call and opens the login page.
                if(StringUtils.isNoneBlank(loginName,password)){
                    splashView.showLoading();
                    attemptLogin(loginName, password, new HttpHandler() {
                        @Override
                        public void success(MAResponse response) {
                            if(response.getState() == Constants.Status.SUCCESS){
                                LoginRegisterResp loginResp = response.getData(LoginRegisterResp.class);
                                // If state is 0 but no data comes back, the login page is opened.
                                if(loginResp != null) {
                                    splashView.showInfo(response.getMessage());
                                    // The stored name and password are copied into the response
                                    // before it is passed to doSomethingOfLoginSuccess.
                                    loginResp.setLoginName(loginName);
                                    loginResp.setPassword(password);
                                    doSomethingOfLoginSuccess(loginResp);
                                    splashView.gotoMainPage();
                                }else{
                                    splashView.gotoLoginPage();
                                }
                            }else{
                                // A non-success state falls back to the login page, just as a
                                // transport failure does below.
                                splashView.gotoLoginPage();
                            }
                        }
                        @Override
                        public void fail(MAException ex) {
                            splashView.gotoLoginPage();
                        }
                    });
                }else{
                    splashView.gotoLoginPage();
                }
            }
        }
    }

    public void obtainSysConfig(){
        sysConfigKVDao.obtainSysConfigKV();
    }

    public void initDB(){
        boolean isFirstRun = PrefsUtils.getInstance().getBoolean(Constants.SharedPref.APP_FIRST_TIME_RUN,true);
        if(isFirstRun){
            bannerAdviceInfoDao.haveData();
        }
    }
}
