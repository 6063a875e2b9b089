// Stand-in for AMap Location SDK 2.x (com.amap.api.location): one location result, built by
// AMapLocationClient from Android's LocationManager; address fields come from CityTable.
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果。错误码 0 表示成功；替身的失败码为 12（无可用位置）与 15（拒绝模拟位置）。
 * 定位类型：1 = GPS，5 = 网络（替身自定的取值）。坐标按 LocationManager 给出的原样返回，不做 GCJ-02 偏移。
 */
public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    int locationType;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String address = "";
    String adCode = "";
    String cityCode = "";

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
