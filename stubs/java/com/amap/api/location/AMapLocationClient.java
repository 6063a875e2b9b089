// Stand-in for AMap Location SDK 2.x (com.amap.api.location.AMapLocationClient): the real client
// needs a device; this one reads the last known location of Android's LocationManager (GPS and/or
// network provider; under Robolectric a test sets it through ShadowLocationManager) and reports it
// to the listener on the main thread once at start and then at the option's interval.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** 定位客户端：启动时报告一次，之后按间隔报告；城市与编码按 CityTable 的范围推出。 */
public class AMapLocationClient {

    private static final int ERROR_NO_LOCATION = 12;
    private static final int ERROR_MOCK_LOCATION = 15;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.onceLocation) started = false;
            else handler.postDelayed(this, Math.max(option.interval, 800));
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String provider : providers()) {
                Location l;
                try {
                    l = lm.getLastKnownLocation(provider);
                } catch (RuntimeException e) {
                    l = null;
                }
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        }
        if (best == null) return failure(ERROR_NO_LOCATION, "定位失败：没有可用的位置");
        if (!option.mockEnable && best.isMock()) return failure(ERROR_MOCK_LOCATION, "定位失败：不允许模拟位置");

        AMapLocation loc = new AMapLocation(best);
        // A network fix is always reported as type 5, the SDK's Wi-Fi type; this client never
        // gives the SDK's cell type 6 or any of its other types.
        loc.locationType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 1 : 5;
        String[] city = CityTable.byPosition(best.getLatitude(), best.getLongitude());
        if (city != null) {
            loc.cityCode = city[2];
            loc.adCode = city[3];
            if (option.needAddress) {
                loc.country = "中国";
                loc.province = city[0];
                loc.city = city[1];
                // Only the province, the city and this joined address are filled in. District,
                // street and street number stay empty. A position outside CityTable leaves every
                // address field and both codes empty, whereas the SDK fills them from its own
                // reverse geocoding.
                loc.address = city[0].equals(city[1]) ? city[1] : city[0] + city[1];
            }
        }
        return loc;
    }

    private String[] providers() {
        switch (option.locationMode) {
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER};
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation loc = new AMapLocation("lbs");
        loc.setTime(System.currentTimeMillis());
        loc.errorCode = code;
        loc.errorInfo = info;
        return loc;
    }
}
