package pt.brileza.android.gestechEquione.utils.print;

import android.content.Context;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.devicemanager.BluetoothManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.print.Models.OtherPrinter;
import pt.brileza.android.gestechEquione.utils.print.Models.ZebraPrinter;

/**
 * Picks the printer implementation from the saved printer preference and exposes it through the
 * public printer field.
 */
public class PrinterManager {
    //region Constants
    private static final String TAG = "PrinterManager";
    /**
     * These names must match the entry text in R.array.array_printers exactly, because the
     * switch compares against those strings.
     */
    public static final String ZEBRA = "ZEBRA";
    public static final String OUTRAS = "OUTRAS";
    public static final String APEX3 = "APEX3";
    public static final String APEX4 = "APEX4";
    //endregion

    //region Variables
    public Printer printer;
    //endregion

    //region Printer Connection
    public PrinterManager(Context context, BluetoothManager bpsManager) {
        final String[] printers = Values.appContext.getResources().getStringArray(R.array.array_printers);
        // The saved preference is an index into array_printers. An entry matching no constant
        // (the Brother models) leaves printer null, so callers must check it before use.
        switch (printers[Preferences.getPrinter(Values.appContext)]) {
            case ZEBRA:
                printer = new ZebraPrinter(context);
                Log.v(TAG, "Printer: " + ZEBRA);
                break;

            case OUTRAS:
                printer = new OtherPrinter(bpsManager);
                Log.v(TAG, "Printer: " + OUTRAS);
                break;

            case APEX3:
            case APEX4:
                printer = new ApexManager(bpsManager.getHandler());
                Log.v(TAG, "Printer: APEX");
                break;

            default:
                break;
        }
    }
    //endregion
}
