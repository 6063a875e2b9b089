/*
 * Runs offline map commands for the city code held in AppCache. Each start intent carries a status
 * extra. START, PAUSE, STOP and REMOVE run on a new worker thread against one OfflineMapManager,
 * which is created in onCreate with this service as its download listener. A null intent, a
 * missing extra or a blank city code does nothing, and download callbacks only log a success.
 */
package com.lorroren.ma.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

public class OfflineMapService extends Service implements OfflineMapManager.OfflineMapDownloadListener{
    private final static String TAG = "OfflineMapService";

    private OfflineMapManager amapManager = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        amapManager = new OfflineMapManager(MAApplication.getContext(), this);
        Logger.init(TAG);
    }

    /**
     * 开始离线下载与更新
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read once per command and captured by the worker thread, so a later city change does not
        // affect a command already started.
        final String  cityCode = AppCache.getInstance().getCityCode();

        int status;
        // -1 marks "no command" and is also the default when the extra is missing.
        if (intent == null)
            status = -1;
        else
            status = intent.getIntExtra(Constants.ExtraKey.DOWNLOAD_STATUS, -1);

        if(StringUtils.isNotBlank(cityCode) && status != -1){
            Logger.d("start opt offline map:%s", cityCode);
            final int downloadStatus = status;
            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        // Status values other than the four listed fall through the switch and do
                        // nothing.
                        switch (downloadStatus){
                            case Constants.OfflineMapStatus.START:
                                // A city whose code matches an entry already downloaded is
                                // updated; any other code is downloaded from scratch.
                                List<OfflineMapCity> offlinemaps = amapManager.getDownloadOfflineMapCityList();
                                boolean isNeedUpdate = false;
                                for (OfflineMapCity city :offlinemaps) {
                                    if (StringUtils.equals(cityCode, city.getCode())) {
                                        isNeedUpdate = true;
                                        break;
                                    }
                                }

                                if (isNeedUpdate)
                                    amapManager.updateOfflineCityByCode(cityCode);
                                else
                                    amapManager.downloadByCityCode(cityCode);
                                break;
                            case Constants.OfflineMapStatus.PAUSE:
                                amapManager.pause();
                                break;
                            case Constants.OfflineMapStatus.STOP:
                                amapManager.stop();
                                break;
                            case Constants.OfflineMapStatus.REMOVE:
                                amapManager.remove(cityCode);
                                break;
                        }
                    }catch(Exception e){
                        // Any exception from the manager is logged and ends the thread, and the
                        // sender of the command is not told.
                        Logger.e(e, "offline amap error!");
                    }
                }
            }).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        switch (status) {
            // Status 4 is the only status acted on, and only by logging it.
            case 4: // 下载成功
                Logger.d("download map %s success!", downName);
                break;
            default:
                break;
        }
    }

    /**
     * Update-check and removal results are ignored.
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String name) {

    }

    @Override
    public void onRemove(boolean success, String name, String describe) {

    }
}
