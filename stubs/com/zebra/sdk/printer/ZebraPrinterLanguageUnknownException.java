// Stand-in (stubs/) for the Zebra printer SDK, which no registry serves: only the members that
// utils/print/Models/ZebraPrinter.java uses. No real printer: see BluetoothConnection.
package com.zebra.sdk.printer;

/**
 * The printer's language could not be told.
 */
public class ZebraPrinterLanguageUnknownException extends Exception {

    public ZebraPrinterLanguageUnknownException(String message) {
        super(message);
    }
}
