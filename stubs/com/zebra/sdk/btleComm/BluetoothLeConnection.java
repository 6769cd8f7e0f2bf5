// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No real printer: see BluetoothConnection.
package com.zebra.sdk.btleComm;

import android.content.Context;

import com.zebra.sdk.comm.BluetoothConnection;

/**
 * A Bluetooth LE connection to the printer with the given MAC address; it keeps what the app
 * writes as BluetoothConnection does (java.io.tmpdir/zebra-MAC-NUMBER.prn).
 */
public class BluetoothLeConnection extends BluetoothConnection {

    public BluetoothLeConnection(String macAddress, Context context) {
        super(macAddress);
    }
}
