/*
 * Keeps the ILoginView passed in at construction and holds no other state.
 */
package com.lorroren.ma.ui.login;

import com.lorroren.ma.ui.base.BasePresenter;

/**
 * @description 登录p层
 */
public class LoginPresenter extends BasePresenter {

    private ILoginView loginView;

    public LoginPresenter(ILoginView loginView) {
        this.loginView = loginView;
    }

}
