/*
 * Tests the offline map download as connectivity changes. A connectivity broadcast makes the app
 * start OfflineMapService with a download_status extra: 1 for Wi-Fi, 2 for no network. Each
 * started intent is run on one kept service instance, and the test watches the city's state in
 * that service's map manager. The Wi-Fi, lost and Wi-Fi again order checks that a download starts,
 * pauses without finishing, and then completes.
 */
package com.lorroren.ma.offlinemap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.service.OfflineMapService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: Wi-Fi downloads the current city's offline map, a lost connection pauses the download. */
public class OfflineMapTest extends MATestBase {

    /** OfflineMapCity.getState: 下载中、暂停 */
    private static final int LOADING = 0;
    /**
     * These state values are compared with OfflineMapCity.getState.
     */
    private static final int PAUSE = 3;

    /**
     * One controller is kept across commands, so every command reaches the same service and the
     * same map manager.
     */
    private ServiceController<OfflineMapService> service;

    @Test
    public void wifiDownloadsCityMapAndLostConnectionPausesIt() throws Exception {
        // the city code the location report (J30) caches
        AppCache.getInstance().setLocationInfo(new LatLng(22.54, 114.05), "440300", "0755");
        OfflineMapManager maps = runStartedService(connectivityChanges(true));
        waitFor(() -> maps.getItemByCityCode("0755") != null && maps.getItemByCityCode("0755").getState() == LOADING);
        runStartedService(connectivityChanges(false));
        waitFor(() -> maps.getItemByCityCode("0755").getState() == PAUSE);
        // While the download is paused, no city appears in the downloaded list.
        assertTrue("paused download must not finish", maps.getDownloadOfflineMapCityList().isEmpty());

        runStartedService(connectivityChanges(true));
        waitFor(() -> !maps.getDownloadOfflineMapCityList().isEmpty());
        OfflineMapCity city = maps.getDownloadOfflineMapCityList().get(0);
        assertEquals("0755", city.getCode());
    }

    /** Sends the system's connectivity broadcast with Wi-Fi connected or no network at all. */
    private static Intent connectivityChanges(boolean wifi) {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means no connection at all.
        NetworkInfo info = wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineMapService.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check.
        assertEquals(wifi ? 1 : 2, started.getIntExtra("download_status", -1));
        return started;
    }

    /** Runs the command on the one running service, as Android would; returns the service's map manager. */
    private OfflineMapManager runStartedService(Intent intent) throws Exception {
        if (service == null) {
            // The service is created only once; later intents are delivered as new start commands.
            service = Robolectric.buildService(OfflineMapService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        // The manager is a private field, read through reflection after each command.
        Field manager = OfflineMapService.class.getDeclaredField("amapManager");
        manager.setAccessible(true);
        return (OfflineMapManager) manager.get(service.get());
    }
}
