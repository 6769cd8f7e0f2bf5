// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No real printer: see BluetoothConnection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/**
 * Identifies the printer on a connection. The app keeps no printer object, so none is returned;
 * the stand-in printer's language is always known.
 */
public class ZebraPrinterFactory {

    public static void getInstance(Connection connection) throws ConnectionException, ZebraPrinterLanguageUnknownException {
        if (!connection.isConnected())
            throw new ConnectionException("Connection is not open");
    }
}
