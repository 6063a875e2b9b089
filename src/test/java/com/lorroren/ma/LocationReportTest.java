/*
 * Checks location reporting for a logged-in user. The repeating alarm must use the configured
 * interval. A GPS position handed to the started location service must end up in the server's
 * track list, the cached postcode and the home banner's city.
 */
package com.lorroren.ma;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.lorroren.ma.domain.db.SysConfigKVDao;
import com.lorroren.ma.service.LocationService;
import com.lorroren.ma.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: the report interval comes from the system config, the position reaches the server and the home tab shows the city. */
public class LocationReportTest extends MATestBase {

    @Test
    public void reportsAtConfiguredIntervalAndUploadsPosition() {
        loginToMain("13800000001", "123456");
        // The system config must be cached before MainActivity is built, because the alarm
        // interval is asserted right after.
        new SysConfigKVDao().obtainSysConfigKV();
        waitFor(() -> SysConfigKVDao.getSysConfigValue("normal") != null);
        Context app = RuntimeEnvironment.getApplication();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = (TextView) main.findViewById(R.id.ma_banner_left_title);
        assertTrue(city.isShown());
        // Before any position arrives, the banner shows the location_city string resource.
        assertEquals(main.getString(R.string.location_city), city.getText().toString());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(10 * 1000L, shadowOf(am).getNextScheduledAlarm().getIntervalMs());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent started = null;
        // Drains every queued started-service intent and keeps the last one, which must name
        // LocationService.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = i;
        }
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built and given one start
        // command by hand.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // Success is judged from the server side: user 10001's track list must contain the
        // longitude set above.
        waitFor(() -> post("safecloud/track/findActiveTrackList.action", "ids=10001").contains("120.1551"));
        assertEquals("330100", AppCache.getInstance().getCurPostcode());
        // 首页标题栏左侧显示定位到的城市
        waitFor(() -> "杭州市".equals(city.getText().toString()));
    }
}
