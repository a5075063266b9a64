/*
 * A GATT server callback that keeps the server it is built with; it overrides none of the base
 * class's event methods.
 */
package com.cydelin.kaya_abookn;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

/** The callback of the GATT server that XidAdvertise opens beside its beacon. */
public class BLEServer extends BluetoothGattServerCallback {
    private final BluetoothGattServer gattServer;

    public BLEServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }
}
