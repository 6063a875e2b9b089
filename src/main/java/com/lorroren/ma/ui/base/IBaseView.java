/*
 * Contract for views to build their UI from saved state and attach listeners.
 */
package com.lorroren.ma.ui.base;

import android.os.Bundle;

public interface IBaseView {

    /**
     * 初始化视图
     * @param savedInstanceState 数据
     */
    public abstract void initView(Bundle savedInstanceState);

    public abstract void addListener();

}
