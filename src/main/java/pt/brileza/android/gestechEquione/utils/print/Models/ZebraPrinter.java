/*
 * Prints to a Zebra printer by MAC address, doing all link work on background threads. connect
 * first opens a classic Bluetooth link and tries the LE link only when the classic one opens but
 * is not connected or fails the printer check. On success it calls print, which starts a second
 * thread that reads the printer's languages, builds the text with Utils.getTextZebra, writes it
 * and closes the links. Failures log, close the links and show an error dialog on the UI thread,
 * which requires context to be an Activity.
 */
package pt.brileza.android.gestechEquione.utils.print.Models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.zebra.sdk.btleComm.BluetoothLeConnection;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.SGD;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.print.DemoSleeper;
import pt.brileza.android.gestechEquione.utils.print.Printer;

/**
 * Zebra printer, connected over Bluetooth or, as a fallback, Bluetooth LE.
 */
public class ZebraPrinter implements Printer {
    //region Constant
    private static final String TAG = "ZebraPrinter";
    //endregion

    //region Variables
    private Context context;
    private String document = null;
    private String qrcode = null;

    /**
     * Classic Bluetooth link from the last connect, shared with print and disconnect.
     */
    private Connection connection;
    private BluetoothLeConnection printerConnection;

    private Bitmap signature;
    //endregion

    //region Printer Connection
    public ZebraPrinter(Context context) {
        this.context = context;
    }

    @Override
    public void connect(String printerMacAddress, String document, String qrcode, Bitmap signature) {
        // Runs on a new thread, so connect returns at once and the outcome shows only as a
        // printout or an error dialog.
        Runnable r = () -> {
            // Reset on each attempt so print, which prefers a non-null LE link, cannot pick up one
            // left over from an earlier call.
            printerConnection = null;
            connection = null;
            this.document = document;
            this.qrcode = qrcode;
            this.signature = signature;

            try {
                connection = new BluetoothConnection(printerMacAddress);
                // If open throws, the catch below shows the error and returns without trying LE.
                connection.open();

                if (connection.isConnected()) {
                    try {
                        // The returned printer is discarded; the call only confirms that the SDK
                        // can identify the printer on this link, and an exception sends control on
                        // to the LE attempt.
                        ZebraPrinterFactory.getInstance(connection);
                        print();
                        return;

                    } catch (ConnectionException | ZebraPrinterLanguageUnknownException e) {
                        DemoSleeper.sleep(1000);
                        disconnect();
                    }
                }

            } catch (ConnectionException e) {
                Log.e(TAG, "Exception on connectZebra", e);
                DemoSleeper.sleep(1000);
                disconnect();

                ((Activity) context).runOnUiThread(() -> Utils.showDialog(context, R.string.attention, R.string.error_connecting_printer));
                return;
            }

            printerConnection = new BluetoothLeConnection(printerMacAddress, Values.appContext);
            try {
                printerConnection.open();
                if (printerConnection.isConnected()) {
                    try {
                        ZebraPrinterFactory.getInstance(printerConnection);
                        print();
                        return;

                    } catch (ConnectionException | ZebraPrinterLanguageUnknownException e) {
                        DemoSleeper.sleep(1000);
                        disconnect();
                    }
                }

            } catch (ConnectionException e) {
                Log.e(TAG, "Exception on connectZebra", e);
                DemoSleeper.sleep(1000);
                disconnect();

                ((Activity) context).runOnUiThread(() -> Utils.showDialog(context, R.string.attention, R.string.error_connecting_printer));
                return;
            }
            // Reached when the LE link opens but is not connected or fails the printer check.
            disconnect();
            ((Activity) context).runOnUiThread(() -> Utils.showDialog(context, R.string.attention, R.string.error_connecting_printer));
        };

        (new Thread(r)).start();
    }

    @Override
    public void print() {
        // Snapshot of the fields, so the worker uses the values present when print was called even
        // if a later connect resets them.
        final BluetoothLeConnection leConnection = printerConnection;
        final Connection btConnection = connection;
        final String document = this.document;
        final String qrcode = this.qrcode;
        final Bitmap signature = this.signature;
        Runnable r = () -> {
            try {
                // A non-null leConnection means the LE path succeeded, since connect() clears
                // it before trying.
                if (leConnection != null) {
                    // Asks the printer for its device.languages setting, which getTextZebra uses
                    // to format the document, QR code and signature.
                    String pl = SGD.GET("device.languages", leConnection);
                    String sb = Utils.getTextZebra(document, pl, qrcode, signature);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    leConnection.write(sb.getBytes());

                } else if (btConnection != null) {
                    String pl = SGD.GET("device.languages", btConnection);
                    String sb = Utils.getTextZebra(document, pl, qrcode, signature);
                    btConnection.write(sb.getBytes());
                }

            } catch (ConnectionException e) {
                Log.e(TAG, "ConnectionException: ", e);
                ((Activity) context).runOnUiThread(() -> Utils.showDialog(context, R.string.attention, R.string.error_connecting_printer));

            } finally {
                // Both links are closed whether or not the write worked, so every print needs a
                // fresh connect.
                close(btConnection, leConnection);
            }
        };

        (new Thread(r)).start();
    }

    @Override
    public void disconnect() {
        try {
            if (connection != null) {
                connection.close();
            }
            if (printerConnection != null) {
                printerConnection.close();
            }
        } catch (ConnectionException e) {
            Log.e(TAG, "COMM Error! Disconnected", null);
        }
    }

    /**
     * Closes the links passed in rather than the fields, so the print worker closes its own
     * snapshot. One try covers both closes, so an exception from the first close skips the second.
     */
    private void close(Connection first, Connection second) {
        try {
            if (first != null) {
                first.close();
            }
            if (second != null) {
                second.close();
            }
        } catch (ConnectionException e) {
            Log.e(TAG, "COMM Error! Disconnected", null);
        }
    }
    //endregion
}
