/*
 * Turns Wi-Fi on or off through WifiManager with the given flag; a null flag throws on unboxing.
 */
package com.belredor.autobatterysaver.model.settingsControllers;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WiFiController {

    public void toggleWiFi(Context thisContext, Boolean wifiState) {


        WifiManager wifiManager = (WifiManager) thisContext.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(wifiState);

    }

}
