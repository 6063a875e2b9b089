// Stand-in for AMap 3D map SDK (com.amap.api.maps.Projection): converts between coordinates and the
// map view's pixels with Web-Mercator, the camera's centre at the view's centre and a world
// 256 * 2^zoom pixels wide.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/** 坐标与屏幕像素的换算（取得时的视角）。 */
public class Projection {
    private final double centerX;
    private final double centerY;
    private final double scale;
    private final int width;
    private final int height;

    /**
     * The camera here has only a target and a zoom, so rotation and tilt never affect these
     * conversions, whereas the SDK's map can be rotated and tilted and its Projection accounts for
     * both.
     */
    Projection(LatLng target, float zoom, int width, int height) {
        centerX = worldX(target.longitude);
        centerY = worldY(target.latitude);
        scale = 256 * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((worldX(latLng.longitude) - centerX) * scale + width / 2.0),
                (int) Math.round((worldY(latLng.latitude) - centerY) * scale + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(centerY + (point.y - height / 2.0) / scale),
                longitude(centerX + (point.x - width / 2.0) / scale));
    }

    /** 当前缩放下一个像素代表的地面米数（该纬度处）。 */
    double metersPerPixel(double latitude) {
        return 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(latitude)) / scale;
    }

    /** 经度到世界坐标 [0,1]。 */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 纬度到世界坐标 [0,1]，北在上。 */
    static double worldY(double latitude) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
