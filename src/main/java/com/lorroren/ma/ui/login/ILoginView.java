package com.lorroren.ma.ui.login;

import com.lorroren.ma.ui.base.IBaseView;

/**
 * @description 登录页面View
 */
public interface ILoginView extends IBaseView {

}
