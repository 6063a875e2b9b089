// Stand-in for AMap 3D map SDK (com.amap.api.maps.MapView): the real view renders with a native
// engine. This FrameLayout (so a layout can name it) owns one AMap, paints a plain background, the
// polylines, the markers (their icons, or small dots) and the my-location dot at their projected
// positions, places the open info window above its marker, and turns touches into panning, marker
// clicks, map clicks and double-tap zoom.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.List;
import java.util.Map;

/** 地图视图。 */
public class MapView extends FrameLayout {
    private static final int DOT_RADIUS = 8;
    private static final String KEY_LAT = "amap_camera_lat";
    private static final String KEY_LNG = "amap_camera_lng";
    private static final String KEY_ZOOM = "amap_camera_zoom";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private long lastTapTime = Long.MIN_VALUE / 2;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /** 恢复 onSaveInstanceState 保存的视角。 */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.moveTo(new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM));
        }
    }

    /** 替身没有渲染线程，恢复时无事可做。 */
    public void onResume() {
    }

    /** 替身没有渲染线程，暂停时无事可做。 */
    public void onPause() {
    }

    /** 清除标记、折线与信息窗口，并关闭定位层。 */
    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(KEY_LAT, map.target.latitude);
        outState.putDouble(KEY_LNG, map.target.longitude);
        outState.putFloat(KEY_ZOOM, map.zoom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (Map.Entry<Marker, View> e : map.infoWindows.entrySet()) {
            Point p = projection.toScreenLocation(e.getKey().getPosition());
            Bitmap icon = iconOf(e.getKey());
            int markerTop = p.y - (int) ((icon != null ? icon.getHeight() : 2 * DOT_RADIUS) * e.getKey().getAnchorV());
            View w = e.getValue();
            int left0 = p.x - w.getMeasuredWidth() / 2;
            w.layout(left0, markerTop - w.getMeasuredHeight(), left0 + w.getMeasuredWidth(), markerTop);
        }
        if (!map.loaded && getWidth() > 0 && getHeight() > 0) {
            map.loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.mapLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : map.polylines) {
            List<LatLng> points = line.getPoints();
            if (!line.isVisible() || points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                if (i == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap icon = iconOf(m);
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * m.getAnchorU(), p.y - icon.getHeight() * m.getAnchorV(), null);
            } else {
                paint.setColor(0xFFE5483C);
                canvas.drawCircle(p.x, p.y - DOT_RADIUS * (2 * m.getAnchorV() - 1), DOT_RADIUS, paint);
            }
        }
        if (map.showsMyLocation()) drawMyLocation(canvas, projection);
    }

    private void drawMyLocation(Canvas canvas, Projection projection) {
        MyLocationStyle style = map.myLocationStyle;
        double lat = map.myLocation.getLatitude();
        Point p = projection.toScreenLocation(new LatLng(lat, map.myLocation.getLongitude()));
        float radius = (float) (map.myLocation.getAccuracy() / projection.metersPerPixel(lat));
        if (radius > DOT_RADIUS) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
        BitmapDescriptor icon = style.getMyLocationIcon();
        if (icon != null && icon.getBitmap() != null) {
            canvas.drawBitmap(icon.getBitmap(), p.x - icon.getBitmap().getWidth() / 2f, p.y - icon.getBitmap().getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF3A8EE6);
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Panning checks no UI setting and has no pinch or rotate counterpart, unlike the
                // SDK, where setScrollGesturesEnabled can switch panning off; here only double-tap
                // zoom is gated by a gesture setting.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    Point c = new Point((int) (getWidth() / 2 - (event.getX() - lastX)), (int) (getHeight() / 2 - (event.getY() - lastY)));
                    map.moveTo(map.getProjection().fromScreenLocation(c), map.zoom);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    tap((int) event.getX(), (int) event.getY(), event.getEventTime());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** 点中标记（最上层的优先）即点击标记，否则为点击地图；缩放手势开启时连续两次点击放大一级。 */
    private void tap(int x, int y, long time) {
        if (map.uiSettings.zoomGesturesEnabled && time - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
            lastTapTime = Long.MIN_VALUE / 2;
            map.moveTo(map.target, map.zoom + 1);
            return;
        }
        lastTapTime = time;
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap icon = iconOf(m);
            int w = icon != null ? icon.getWidth() : 2 * DOT_RADIUS;
            int h = icon != null ? icon.getHeight() : 2 * DOT_RADIUS;
            float left = p.x - w * m.getAnchorU();
            float top = p.y - h * m.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                map.clickMarker(m);
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private static Bitmap iconOf(Marker marker) {
        return marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
    }
}
