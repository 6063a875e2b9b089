// Stand-in for AMap 3D map SDK (com.amap.api.maps.AMap): the real map draws with a native engine,
// which cannot run here. This controller keeps the markers, polylines, camera (centre and zoom),
// UI settings, listeners, info windows and the my-location layer; MapView draws them plainly.
// Camera moves are applied at once, without animation.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 地图控制器。同一时刻只显示一个信息窗口。 */
public class AMap {

    /** 定位层模式：只在第一次定位时把地图移到该位置。 */
    public static final int LOCATION_TYPE_LOCATE = 1;

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    public interface OnMarkerClickListener {
        /** 返回 true 表示已处理；false 时地图显示信息窗口并移到该标记。 */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final Map<Marker, View> infoWindows = new LinkedHashMap<>();
    final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean activated;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    boolean loaded;
    private boolean syncing;

    private final Runnable changed = new Runnable() {
        @Override
        public void run() {
            sync();
        }
    };

    private final LocationSource.OnLocationChangedListener locationChanged = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = myLocation == null;
            myLocation = location;
            // Only the locate type moves the camera, and only on the first fix; any other type
            // just redraws. The SDK's follow type, by contrast, keeps the map centred on each new
            // fix.
            if (first && location != null && myLocationType == LOCATION_TYPE_LOCATE) {
                moveTo(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
            } else {
                view.invalidate();
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        if (activated) {
            activated = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocationLayer();
    }

    /** 开启时激活定位源，关闭时停用它。 */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** 地图第一次布局出尺寸后回调一次。 */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, changed);
        markers.add(marker);
        sync();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, changed);
        polylines.add(polyline);
        sync();
        return polyline;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    /** 立即应用（无动画）。范围视角按视图尺寸减去边距求出能容下范围的最大缩放级别。 */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds == null) {
            moveTo(update.target, update.zoom);
            return;
        }
        double west = Projection.worldX(update.bounds.southwest.longitude);
        double east = Projection.worldX(update.bounds.northeast.longitude);
        double north = Projection.worldY(update.bounds.northeast.latitude);
        double south = Projection.worldY(update.bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        float newZoom = zoom;
        int w = view.getWidth() - 2 * update.padding;
        int h = view.getHeight() - 2 * update.padding;
        if (w > 0 && h > 0) {
            double fit = Math.min(w / (Math.abs(east - west) * 256), h / (Math.abs(south - north) * 256));
            newZoom = Double.isInfinite(fit) ? MAX_ZOOM : (float) (Math.log(fit) / Math.log(2));
        }
        moveTo(center, newZoom);
    }

    void moveTo(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        view.requestLayout();
        view.invalidate();
    }

    void mapLoaded() {
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    /** 点击标记：监听返回 false（或无监听）时显示信息窗口并移到该标记。 */
    void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            if (markers.contains(marker)) {
                marker.showInfoWindow();
                moveTo(marker.getPosition(), zoom);
            }
        }
    }

    void destroy() {
        for (Marker m : new ArrayList<>(markers)) m.remove();
        polylines.clear();
        myLocationEnabled = false;
        updateLocationLayer();
        view.invalidate();
    }

    boolean showsMyLocation() {
        return activated && myLocation != null;
    }

    private void updateLocationLayer() {
        boolean want = myLocationEnabled && locationSource != null;
        if (want && !activated) {
            activated = true;
            locationSource.activate(locationChanged);
        } else if (!want && activated) {
            activated = false;
            locationSource.deactivate();
        }
        if (!activated) myLocation = null;
        view.invalidate();
    }

    /** 标记或折线变化后：更新信息窗口（最多一个），重新布局并重画。 */
    private void sync() {
        if (syncing) return;
        syncing = true;
        try {
            Marker newest = null;
            for (Marker m : markers) {
                if (m.isInfoWindowShown() && !infoWindows.containsKey(m)) newest = m;
            }
            if (newest != null) {
                for (Marker m : new ArrayList<>(markers)) {
                    if (m != newest && m.isInfoWindowShown()) m.hideInfoWindow();
                }
            }
            for (Iterator<Map.Entry<Marker, View>> it = infoWindows.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Marker, View> e = it.next();
                if (!e.getKey().isInfoWindowShown() || !markers.contains(e.getKey())) {
                    view.removeView(e.getValue());
                    it.remove();
                }
            }
            if (newest != null) {
                View window = infoWindowFor(newest);
                if (window != null) {
                    infoWindows.put(newest, window);
                    view.addView(window, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } finally {
            syncing = false;
        }
        view.requestLayout();
        view.invalidate();
    }

    /** 适配器的窗口；其次适配器的内容放进默认气泡；再次用标题做默认气泡；都没有时不显示。 */
    private View infoWindowFor(Marker marker) {
        View window = null;
        View contents = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) contents = infoWindowAdapter.getInfoContents(marker);
        }
        // The default bubble shows the title alone, whereas the SDK's default window also shows
        // the marker's snippet; a marker with no title gets no window here.
        if (window == null && contents == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(0xFF333333);
            contents = title;
        }
        if (window == null && contents != null) {
            FrameLayout bubble = new FrameLayout(view.getContext());
            bubble.setBackgroundColor(0xFFFFFFFF);
            bubble.setPadding(12, 8, 12, 8);
            bubble.addView(contents);
            window = bubble;
        }
        return window;
    }
}
