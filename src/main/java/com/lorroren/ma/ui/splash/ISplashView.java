/*
 * Navigation and message callbacks through which SplashPresenter drives the splash screen.
 */
package com.lorroren.ma.ui.splash;

public interface ISplashView {

	public void     showLoading();
	public void     showInfo(String msg);
	public void 	gotoGuidePage();
	public void 	gotoMainPage();
	public void 	gotoLoginPage();
}
