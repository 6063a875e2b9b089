/*
 * Passes the rank screen's requests straight to a rank DAO and a user-info DAO, both created once
 * per presenter, with results delivered through the caller's callbacks.
 */
package com.lorroren.ma.ui.rank;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.domain.RankPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.RankDao;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

import java.util.List;

public class RankPresenter extends BasePresenter {
    private RankDao rankDao;
    private UserInfoDao userInfoDao;

    public RankPresenter() {
        rankDao = new RankDao();
        userInfoDao = new UserInfoDao();
    }

    public void getMyRank(CallBack<RankPO> callBack) {
        rankDao.getMyRank(callBack);
    }

    public void getRankList(String lastRankId, CallBack<List<RankPO>> callBack) {
        rankDao.getRankList(lastRankId, callBack);
    }

    public void getCurUserInfo(CallBack<UserInfoPO> callBack) {
        // Looks up the current user by the id held in the app-wide cache.
        userInfoDao.getUserInfo(AppCache.getInstance().getCurrentUserId(), callBack);
    }

    /**
     * userIds is the '|'-joined id list built by the activity, sent as one batch request.
     */
    public void getOtherUserInfo(String userIds, CallBack<List<UserInfoPO>> callBack) {
        userInfoDao.getUsersInfo(userIds, callBack);
    }
}
