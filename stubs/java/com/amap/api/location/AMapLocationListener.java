// Stand-in for AMap Location SDK 2.x (com.amap.api.location): the device's location is read from
// Android's LocationManager; see AMapLocationClient.
package com.amap.api.location;

/** 定位结果回调，在主线程调用。 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
