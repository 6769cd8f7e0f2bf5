package pt.brileza.android.gestechEquione.utils.print;

import android.graphics.Bitmap;

/**
 * Printer driver contract. connect takes the device identifiers and the logo bitmap.
 */
public interface Printer {

    /**
     * The method to connect with the printer
     */
    void connect(String uuid, String address, String bluetoothAddress,
                 Bitmap eqtechLogo);

    /**
     * Prints the document with the formatting.
     */
    void print();

    /**
     * Disconnects from the printer.
     */
    void disconnect();
}
