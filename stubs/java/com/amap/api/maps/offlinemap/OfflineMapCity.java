// Stand-in for AMap 3D map SDK (com.amap.api.maps.offlinemap.OfflineMapCity): a city whose offline
// map OfflineMapManager downloads (no real download, see there).
package com.amap.api.maps.offlinemap;

/** 离线地图城市。 */
public class OfflineMapCity {
    final String code;
    final String name;
    int progress;
    /** 下载状态，取值见 OfflineMapManager。 */
    int state;

    OfflineMapCity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** 城市编码，与定位结果的 getCityCode 相同。 */
    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }
}
