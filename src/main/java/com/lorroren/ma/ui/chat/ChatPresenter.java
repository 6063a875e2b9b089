/*
 * Gives ChatActivity two data lookups: a user's info delivered through a callback by UserInfoDao,
 * and a joined task looked up synchronously by chat id through TaskInfoDao.
 */
package com.lorroren.ma.ui.chat;

import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.EasemobGroupInfoDao;
import com.lorroren.ma.domain.db.TaskInfoDao;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

public class ChatPresenter extends BasePresenter {
    private UserInfoDao userInfoDao = new UserInfoDao();
    private TaskInfoDao taskInfoDao = new TaskInfoDao();
    private EasemobGroupInfoDao easemobGroupInfoDao = new EasemobGroupInfoDao();

    public void getUserInfo(String userId, CallBack<UserInfoPO> callBack) {
        userInfoDao.getUserInfo(userId, callBack);
    }

    public JoinGroupInfoVO getTaskInfo(String chatId) {
        // Returns the task joined through this chat id, or whatever the DAO yields when none
        // exists. ChatActivity checks the result for null.
        return taskInfoDao.getMyJoinTask(chatId);
    }
}
