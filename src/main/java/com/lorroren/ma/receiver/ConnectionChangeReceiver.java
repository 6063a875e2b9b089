/*
 * On each broadcast, checks the active network and sends OfflineMapService a START status when it
 * is a connected Wi-Fi network, otherwise a PAUSE status.
 */
package com.lorroren.ma.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.service.OfflineMapService;
import com.lorroren.ma.utils.Constants;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        Intent serIntent = new Intent(MAApplication.getContext(), OfflineMapService.class);

        // getActiveNetworkInfo returns null when there is no network, which falls to PAUSE. A
        // connected mobile network also pauses, since only TYPE_WIFI starts the download.
        if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()){
            Log.d("ConnChangeReceiver","have active net, can download map....");
            serIntent.putExtra(Constants.ExtraKey.DOWNLOAD_STATUS, Constants.OfflineMapStatus.START);
        }else{
            Log.d("ConnChangeReceiver","not active net, need pause download map....");
            serIntent.putExtra(Constants.ExtraKey.DOWNLOAD_STATUS, Constants.OfflineMapStatus.PAUSE);
        }

        // The service is started on every broadcast, even when the status matches the previous
        // one, so repeated identical commands reach it.
        MAApplication.getInstance().startService(serIntent);
    }

}
