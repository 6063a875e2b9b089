// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.Marker): a point on the map kept by AMap;
// every change is reported to the owning map, which redraws it and shows or hides its info window.
package com.amap.api.maps.model;

import java.util.List;

/** 地图标记。构造函数、getTitle/getIcon/getAnchorU/getAnchorV 供替身的地图内部使用。 */
public final class Marker {
    private final List<Marker> owner;
    private final Runnable changed;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private Object object;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** owner：地图的标记列表（remove 时从中删除）；changed：通知地图重画。 */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed.run();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) infoWindowShown = false;
        changed.run();
    }

    public void showInfoWindow() {
        infoWindowShown = visible && owner.contains(this);
        changed.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
        changed.run();
    }

    /** 从地图移除并释放图标与附带对象。 */
    public void destroy() {
        remove();
        icon = null;
        object = null;
    }
}
