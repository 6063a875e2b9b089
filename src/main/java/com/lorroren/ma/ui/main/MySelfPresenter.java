/*
 * Loads the current user's profile. Both methods read the current user id from AppCache and pass
 * it, with the caller's callback, to UserInfoDao, which delivers the result or failure through
 * that callback.
 */
package com.lorroren.ma.ui.main;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

public class MySelfPresenter extends BasePresenter {

    /**
     * One DAO per presenter, created with the presenter; both lookups go through it.
     */
    private UserInfoDao userInfoDao = new UserInfoDao();

    public void obtainCurrentUserInfo(CallBack<UserInfoPO> callBack) {
        String userId = AppCache.getInstance().getCurrentUserId();
        userInfoDao.getUserInfo(userId, callBack);
    }
    public void getCurrentUserInfo(CallBack<UserInfoPO> callBack) {
        String userId = AppCache.getInstance().getCurrentUserId();
        userInfoDao.getUserInfo(userId, callBack);
    }
}
