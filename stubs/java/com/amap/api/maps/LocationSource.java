// Stand-in for AMap 3D map SDK (com.amap.api.maps.LocationSource): the app gives the map its own
// position source; AMap activates it when the my-location layer is enabled.
package com.amap.api.maps;

import android.location.Location;

/** 定位源：地图开启定位层时调用 activate，关闭时调用 deactivate。 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** 定位源把新位置交给地图。 */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
