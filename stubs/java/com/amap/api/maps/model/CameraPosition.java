// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.CameraPosition): the map camera's centre
// and zoom level (no tilt or bearing in the stand-in).
package com.amap.api.maps.model;

/** 地图视角：中心点与缩放级别。 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
