// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.BitmapDescriptor): an icon bitmap for
// markers and the my-location dot.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** 图标；位图可能为 null（资源无法解码），地图此时画一个圆点。 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
