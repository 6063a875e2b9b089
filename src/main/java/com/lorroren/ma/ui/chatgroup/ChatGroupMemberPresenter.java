/*
 * Wraps UserInfoDao for the group-member screen, passing a task's member list or a single user's
 * info straight through to the caller's callback.
 */
package com.lorroren.ma.ui.chatgroup;

import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

import java.util.List;

public class ChatGroupMemberPresenter extends BasePresenter {
    private UserInfoDao userInfoDao = new UserInfoDao();

    public void getGroupMemberInfo(String curTaskId, CallBack<List<UserInfoPO>> callBack) {

        userInfoDao.getMemberList(curTaskId, callBack);
    }

    public void getUserInfo(String userId, CallBack<UserInfoPO> callBack) {
        userInfoDao.getUserInfo(userId, callBack);
    }


}
