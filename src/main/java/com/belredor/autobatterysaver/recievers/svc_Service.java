/*
 * Keeps a battery-change receiver registered for as long as the service lives. onCreate registers
 * a new bcrBatteryChanged instance and onDestroy unregisters that same instance. Failures on
 * either side are only logged.
 */
package com.belredor.autobatterysaver.recievers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class svc_Service extends Service {

    private BroadcastReceiver broadcastReceiverBatteryChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        final String ERROR_TAG = "onCreate svc_service";
        // register BroadcastReceiver
        IntentFilter receiverFilters = new IntentFilter();
        receiverFilters.addAction(Intent.ACTION_BATTERY_CHANGED);

        broadcastReceiverBatteryChanged = new bcrBatteryChanged();


        // register Broadcast Receivers
        try {
            // Battery-change broadcasts reach only receivers registered in code, so this
            // registration is what lets bcrBatteryChanged run.
            registerReceiver(broadcastReceiverBatteryChanged, receiverFilters);


        } catch (Exception e) {
            Log.e(ERROR_TAG, "failed to register Receiver");


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final String ERROR_TAG = "onDestroy svc_service";

        // unregister BroadcastReceiver on Battery change
        try {
            // Uses the instance created in onCreate; if registration had failed, this call throws
            // and the failure is logged.
            unregisterReceiver(broadcastReceiverBatteryChanged);

        } catch (Exception e) {
            Log.e(ERROR_TAG, "failed to unregister Receiver");

        }


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
