// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No real printer: see BluetoothConnection.
package com.zebra.sdk.comm;

/**
 * A connection could not be opened, or used.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
