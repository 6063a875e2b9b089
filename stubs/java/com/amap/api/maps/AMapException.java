// Stand-in for AMap 3D map SDK (com.amap.api.maps.AMapException): thrown by the offline map manager
// for a city it does not know.
package com.amap.api.maps;

/** 地图 SDK 的异常。 */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
