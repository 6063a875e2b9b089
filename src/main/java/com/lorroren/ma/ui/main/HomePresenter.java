/*
 * Home screen data access: each method passes the caller's callback to one of three DAOs built in
 * the constructor, so results come back through CallBack and not as return values. All three task
 * lists come from the same TaskInfoDao and differ only in the Constants.TaskType passed.
 */
package com.lorroren.ma.ui.main;

import com.lorroren.ma.domain.BannerAdviceInfoPO;
import com.lorroren.ma.domain.BroadCastPO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.BannerAdviceInfoDao;
import com.lorroren.ma.domain.db.BroadCastDao;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TaskInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.Constants;

import java.util.List;

/**
 * 首页
 */
public class HomePresenter extends BasePresenter {

    private BannerAdviceInfoDao bannerAdviceInfoDao;

    private TaskInfoDao taskInfoDao;

    private BroadCastDao broadCastDao;

    public HomePresenter() {
        this.bannerAdviceInfoDao = new BannerAdviceInfoDao();
        this.taskInfoDao = new TaskInfoDao();
        this.broadCastDao = new BroadCastDao();
    }

    public void getBannerList(CallBack<List<BannerAdviceInfoPO>> callBack) {
        // Banner entries come from the DAO's getLocalData.
        this.bannerAdviceInfoDao.getLocalData(callBack);
    }

    public void getPlatformList(CallBack<List<TaskInfoPO>> callBack) {
        // The platform and police lists pass null as lastTaskId; only getGeneralTaskList forwards
        // one supplied by the caller.
        this.taskInfoDao.getTaskList(Constants.TaskType.PLATE, null, callBack);
    }

    public void getPoliceTaskList(CallBack<List<TaskInfoPO>> callBack) {
        this.taskInfoDao.getTaskList(Constants.TaskType.POLICE, null, callBack);
    }

    public void getGeneralTaskList(String lastTaskId, CallBack<List<TaskInfoPO>> callBack) {
        this.taskInfoDao.getTaskList(Constants.TaskType.GENER, lastTaskId, callBack);
    }

    public void getBroadCastList(CallBack<List<BroadCastPO>> callBack) {
        this.broadCastDao.getBroadCast(callBack);
    }
}
