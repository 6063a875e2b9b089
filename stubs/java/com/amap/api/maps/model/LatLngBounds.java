// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.LatLngBounds): a box given by its
// south-west and north-east corners.
package com.amap.api.maps.model;

/** 经纬度矩形范围。 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
