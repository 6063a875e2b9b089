// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.MarkerOptions): what AMap.addMarker makes a
// Marker from.
package com.amap.api.maps.model;

/** 标记参数。默认锚点在图标底边中点 (0.5, 1.0)。 */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** 忽略；替身的地图不支持拖动标记。 */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
