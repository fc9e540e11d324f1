/*
 * Starts the battery-monitoring service on any broadcast it receives; the action is not checked,
 * so any delivered intent starts it.
 */
package com.belredor.autobatterysaver.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class bcrBootCompleted extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceLauncher = new Intent(context, svc_Service.class);
        context.startService(serviceLauncher);
    }
}
