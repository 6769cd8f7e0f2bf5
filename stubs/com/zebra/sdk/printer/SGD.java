// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No real printer: see BluetoothConnection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/**
 * Reads a printer setting. The stand-in printer knows one, device.languages: the system property
 * zebra.device.languages, by default "zpl".
 */
public class SGD {

    public static String GET(String setting, Connection connection) throws ConnectionException {
        if (!connection.isConnected())
            throw new ConnectionException("Connection is not open");
        return "device.languages".equals(setting) ? System.getProperty("zebra.device.languages", "zpl") : "";
    }
}
