/*
 * Runs a background cleanup on each start command. A worker thread asks LookOnTaskDao for records
 * older than a six-hour cutoff, leaves each record's group through EasemobGroupInfoDao, and
 * deletes the record only once that exit reports success. Both DAOs are created in onCreate and
 * recreated in onStartCommand if they are missing.
 */
package com.lorroren.ma.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.LookOnTaskPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.EasemobGroupInfoDao;
import com.lorroren.ma.domain.db.LookOnTaskDao;
import com.lorroren.ma.utils.DateTimeUtils;

import java.util.Date;
import java.util.List;

/**
 * 此类用来清除超时的看官团，并退出关联的群组
 */

public class ClearService extends Service{

    /**
     * 6*60*60*1000 = 21,600,000 ms, computed as a long and then cast, which fits within int range.
     */
    private final static int SIX_HOUR = (int)(6*60*60*1000L);

    private LookOnTaskDao lookOnTaskDao;
    private EasemobGroupInfoDao easemobGroupInfoDao;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lookOnTaskDao = new LookOnTaskDao();
        easemobGroupInfoDao = new EasemobGroupInfoDao();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (lookOnTaskDao == null)
            lookOnTaskDao = new LookOnTaskDao();
        if (easemobGroupInfoDao == null)
            easemobGroupInfoDao = new EasemobGroupInfoDao();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cutoff is the current time shifted by SIX_HOUR through
                // DateTimeUtils.SubTime. A null or empty result ends the thread with nothing done.
                final List<LookOnTaskPO> outTimeTasks = lookOnTaskDao.getOutTimeTask(DateTimeUtils.SubTime(new Date(),SIX_HOUR));
                if(outTimeTasks == null || outTimeTasks.size() == 0){
                    return;
                }
                for (final LookOnTaskPO task : outTimeTasks){
                    easemobGroupInfoDao.exitEasemobGroup(task.getEasemobId(), new CallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean b) {
                            // Deletion waits for a successful exit. On failure the record stays,
                            // so a later start command tries that group again.
                            lookOnTaskDao.deleteByTaskId(task.getTaskId());
                        }
                        @Override
                        public void onFail(MAException e) { }
                    });
                }
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }
}
