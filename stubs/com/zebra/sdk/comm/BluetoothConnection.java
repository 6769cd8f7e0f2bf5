// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No Bluetooth and no printer: what the app writes goes
// to a file.
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A Bluetooth connection to the printer with the given MAC address. Each open() starts a file
 * java.io.tmpdir/zebra-MAC-NUMBER.prn (MAC without separators) that keeps, in order, every byte
 * written until close(); the file stays after close().
 */
public class BluetoothConnection implements Connection {

    private final String macAddress;
    private File file;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        try {
            file = File.createTempFile("zebra-" + String.valueOf(macAddress).replaceAll("[^0-9A-Za-z]", "") + "-", ".prn");
        } catch (IOException e) {
            throw new ConnectionException(e.toString());
        }
    }

    @Override
    public boolean isConnected() {
        return file != null;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (file == null)
            throw new ConnectionException("Connection is not open");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            throw new ConnectionException(e.toString());
        }
    }

    @Override
    public void close() throws ConnectionException {
        file = null;
    }
}
