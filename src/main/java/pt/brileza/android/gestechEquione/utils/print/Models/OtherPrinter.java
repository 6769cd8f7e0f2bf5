/*
 * Prints through a shared BluetoothManager. connect stores the document, QR code and signature,
 * finds the device by its MAC address on the default Bluetooth adapter and asks the manager to
 * connect to it. print later passes the three stored values to the manager's write, and disconnect
 * closes the manager's connection. Call connect before print, because print sends whatever connect
 * stored, which is null until then.
 */
package pt.brileza.android.gestechEquione.utils.print.Models;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import pt.brileza.android.gestechEquione.devicemanager.BluetoothManager;
import pt.brileza.android.gestechEquione.utils.print.Printer;

/**
 * Printer Other.
 */
public class OtherPrinter implements Printer {

    //region Variables
    private final BluetoothManager bpsManager;
    /**
     * Fetched on the first connect and reused by later calls.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    private String document = null;
    private String qrcode = null;
    private Bitmap signature = null;
    //endregion

    //region Printer Connection

    public OtherPrinter(BluetoothManager bpsManager){
        this.bpsManager = bpsManager;
    }

    @Override
    public void connect(String printerMacAddress, String document, String qrcode, Bitmap signature) {
        this.document = document;
        this.qrcode = qrcode;
        this.signature = signature;

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        final BluetoothDevice printer = mBluetoothAdapter.getRemoteDevice(printerMacAddress);

        // Attempt to connect to the device
        if (bpsManager != null) {
            bpsManager.connect(printer);
        }
    }

    @Override
    public void print() {
        bpsManager.write(document, qrcode, signature);
    }

    @Override
    public void disconnect() {
        bpsManager.closeConnection();
    }
    //endregion
}
