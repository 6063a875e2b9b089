/*
 * Keeps an AMap location client running with a repeat interval in seconds, 60 by default. Each
 * successful fix is uploaded when an access key exists. It is also stored in AppCache and posted
 * on EventBus while the app is not logged out, and logged in detail when debug logging is on. A
 * start intent can carry a new interval, which restarts the client. The interval lives in a static
 * field, so it outlasts one service instance and seeds the next onCreate.
 */
package com.lorroren.ma.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.domain.param.UploadClientPoiReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends  Service{

    //声明mlocationClient对象
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new MALocationListener();

    /**
     * Seconds, not milliseconds; startLocationClient multiplies by 1000. Static, so a changed
     * value is reused when the service is created again.
     */
    private static int positionInterval = 60; //定位间隔

    @Override
    public void onCreate() {
        super.onCreate();
        startLocationClient(positionInterval);
    }

    private void startLocationClient(int interval){
        // Values below 1, such as 0 or -5, fall back to 60 seconds here, but positionInterval
        // itself keeps whatever onStartCommand stored.
        if (interval < 1)
            interval = 60;

        // The client and the option are built once and reused, so later calls only reconfigure
        // them.
        if (mLocationClient == null)
            mLocationClient = new AMapLocationClient(getApplicationContext());

        if (mLocationOption == null)
            mLocationOption = new AMapLocationClientOption();

        // A running client is stopped first so that the new option takes effect when it restarts
        // at the end of this method.
        if (mLocationClient.isStarted())
            mLocationClient.stopLocation();

        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true); //设置返回地址信息
        mLocationOption.setOnceLocation(false); //设置不只定位一次
        mLocationOption.setWifiActiveScan(true); //设置强制刷新WIFI

        mLocationOption.setMockEnable(false); //设置不允许模拟位置
        // For example, 30 seconds becomes 30000 ms.
        mLocationOption.setInterval(interval * 1000); //设置定位间隔,单位毫秒

        mLocationClient.setLocationOption(mLocationOption); //根据给定的参数进行定位

        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocationClient is created in onCreate through startLocationClient, so it is already set
        // by this point.
        mLocationClient.onDestroy(); //销毁定位客户端
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            // A missing extra yields the current interval and leaves the client untouched. The
            // first start after onCreate is likewise a no-op unless it brings a different
            // interval.
            int interval = intent.getIntExtra(Constants.ExtraKey.POI_INTERVAL, positionInterval);
            //重新按最新的定位间隔启动定位
            if (interval != positionInterval){
                Log.d("LocationService","==========Change Interval:"+interval);
                positionInterval = interval;
                startLocationClient(interval);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed until it is started again.
        return START_NOT_STICKY;
    }

    private void uploadCurPoi(double lon, double lat){
        // A blank access key skips the upload entirely.
        String ak = AppCache.getInstance().getCurrentUserAK();
        if(StringUtils.isBlank(ak))
            return;

        // Math.max(x, 0.01) <= 0.01 holds exactly when x <= 0.01, so the upload is skipped only
        // when both values are at or below 0.01. For example, (0, 0) is dropped while (116.4, 0)
        // is still sent.
        if (Math.max(lon, 0.01) <= 0.01 && Math.max(lat, 0.01) <= 0.01)
            return;
        
        UploadClientPoiReq req = new UploadClientPoiReq(lon, lat);
        Parameter params = new Parameter();
        // Both handlers are empty, so a failed upload is neither retried nor reported.
        HttpLoader.getInstance().uploadClientPoi(req, params, new HttpHandler() {
            @Override
            public void success(MAResponse response) { }
            @Override
            public void fail(MAException ex) { }
        });
    }

    /**
     *  定位回调监听器
     */
    public class MALocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null)
                return;
            // Error code 0 means success; any other code only writes an error log.
            if (aMapLocation.getErrorCode() == 0) {
                //记录上传终端位置坐标
                uploadCurPoi(aMapLocation.getLongitude(), aMapLocation.getLatitude());

                if (MAApplication.getInstance() != null && !MAApplication.getInstance().isLoginOut()) {
                    AppCache.getInstance().
                            setLocationInfo(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                                    aMapLocation.getAdCode(), aMapLocation.getCityCode());

                    // The AMapLocation object itself is posted, so subscribers receive it by that
                    // type.
                    EventBus.getDefault().post(aMapLocation);
                }

                if (Logger.isDebugEnabled()){
                    // The formatter is built for each fix, and only when debug logging is on.
                    SimpleDateFormat df = new SimpleDateFormat(DateTimeUtils.yyyyMMdd_HH_mm_ss);
                    Date date = new Date(aMapLocation.getTime());
                    //定位成功回调信息
                    String tmp = "aMap Location: "
                            + "getLocationType: " + aMapLocation.getLocationType()
                            + "\n, interval: " + mLocationOption.getInterval()
                            + ",getLatitude: " + aMapLocation.getLatitude()
                            + ",getLongitude: " + aMapLocation.getLongitude()
                            + ",getAccuracy: " + aMapLocation.getAccuracy()   //获取精度信息
                            + ",date: " + df.format(date)                       //定位时间
                            + "\n,getAddress: "+ aMapLocation.getAddress()
                            + ",getCountry: " + aMapLocation.getCountry()
                            + ",getProvince: " + aMapLocation.getProvince()
                            + ",getCity: " + aMapLocation.getCity()
                            + ",getDistrict: " + aMapLocation.getDistrict()
                            + "\n,getStreet: " + aMapLocation.getStreet()
                            + ",getStreetNum: " + aMapLocation.getStreetNum()
                            + ",getCityCode: " + aMapLocation.getCityCode()
                            + ",getAdCode: " + aMapLocation.getAdCode();
                    Logger.d(tmp);
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

}
