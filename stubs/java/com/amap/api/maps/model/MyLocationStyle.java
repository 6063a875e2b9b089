// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.MyLocationStyle): how AMap draws the
// user's own position (icon and accuracy circle).
package com.amap.api.maps.model;

/** 定位点样式。getter 供替身的地图绘制时读取。 */
public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor = 0xFF3A8EE6;
    private int radiusFillColor = 0x223A8EE6;
    private float strokeWidth = 1f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
