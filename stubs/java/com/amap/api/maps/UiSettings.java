// Stand-in for AMap 3D map SDK (com.amap.api.maps.UiSettings): the map's control switches.
package com.amap.api.maps;

/** 地图控件设置。替身不画定位按钮与缩放按钮，忽略这两个开关；缩放手势开启时双击放大一级。 */
public final class UiSettings {
    boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
