// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.LatLng): a latitude/longitude pair.
package com.amap.api.maps.model;

/** 经纬度坐标，纬度在前。 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
