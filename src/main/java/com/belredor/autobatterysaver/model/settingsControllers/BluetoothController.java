package com.belredor.autobatterysaver.model.settingsControllers;

import android.bluetooth.BluetoothAdapter;

public class BluetoothController {

    /**
     * Turns the device's Bluetooth on or off; a null btState throws when unboxed.
     */
    public void toggleBT(Boolean btState) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btState) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }
}
