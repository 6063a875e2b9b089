/*
 * Connects the profile editor to the server and local storage. updateUserInfo sends the edited
 * fields through the shared HttpLoader and turns the response into a Boolean callback.
 * getCurUserInfo asks UserInfoDao for the profile of the user id held in AppCache and passes the
 * callback through unchanged.
 */
package com.lorroren.ma.ui.editinfo;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.domain.param.UpdateUserInfoReq;
import com.lorroren.ma.utils.Constants;

public class EditMyInfoPresenter {

    /**
     * Each presenter creates its own DAO when it is constructed.
     */
    private UserInfoDao userInfoDao = new UserInfoDao();

    public void updateUserInfo(UpdateUserInfoReq updateUserInfoReq, final CallBack<Boolean> callBack) {
        // State 0 means success; any other state becomes a failure carrying the server message,
        // and network failures go to onFail as well.
        HttpLoader.getInstance().updateUserInfo(updateUserInfoReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse maResponse) {
                if (maResponse.getState() == Constants.Status.SUCCESS) {
                    // The Boolean is always true; failures arrive only through onFail, so callers
                    // never need to test the value.
                    callBack.onSuccess(true);
                } else {
                    callBack.onFail(new MAException(maResponse.getMessage()));
                }
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }

    /**
     * The profile, or a failure, reaches the caller only through the callback; this method returns
     * nothing.
     */
    public void getCurUserInfo(CallBack<UserInfoPO> callBack){
        userInfoDao.getUserInfo(AppCache.getInstance().getCurrentUserId(), callBack);
    }
}
