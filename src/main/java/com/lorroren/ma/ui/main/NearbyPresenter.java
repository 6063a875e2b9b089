/*
 * Fetches nearby tasks by passing the query unchanged to TaskInfoDao, whose callback delivers the
 * list or the failure.
 */
package com.lorroren.ma.ui.main;

import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TaskInfoDao;
import com.lorroren.ma.ui.base.BasePresenter;

import java.util.List;

public class NearbyPresenter extends BasePresenter {

    private TaskInfoDao taskInfoDao = new TaskInfoDao();

    /**
     * NearbyFragment passes a null lastTaskId for a fresh first page.
     */
    public void getNearTaskList(String lastTaskId, String postcode, double lat, double lon, CallBack<List<TaskInfoPO>> callBack) {
        taskInfoDao.getNearTaskList(lastTaskId, postcode, lat, lon, callBack);
    }

}
