// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.Polyline): a line kept and drawn by AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** 地图折线。构造函数与 getPoints/getWidth/getColor 供替身的地图内部使用。 */
public final class Polyline {
    private final List<Polyline> owner;
    private final Runnable changed;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean visible = true;

    /** owner：地图的折线列表（remove 时从中删除）；changed：通知地图重画。 */
    public Polyline(PolylineOptions options, List<Polyline> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed.run();
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
