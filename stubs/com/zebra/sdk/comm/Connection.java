// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No real printer: see BluetoothConnection.
package com.zebra.sdk.comm;

/**
 * A connection to a printer.
 */
public interface Connection {

    void open() throws ConnectionException;

    boolean isConnected();

    void write(byte[] data) throws ConnectionException;

    void close() throws ConnectionException;
}
