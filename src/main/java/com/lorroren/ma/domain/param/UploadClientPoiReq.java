package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

/**
 * 上报当前位置请求
 */
public class UploadClientPoiReq extends BaseSafeCloudReq {

    /**
     * 经度
     */
    @HttpParamKV(key = "lon")
    private Double lon;
    /**
     * 纬度
     */
    @HttpParamKV(key = "lat")
    private Double lat;

    public UploadClientPoiReq(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }
}
