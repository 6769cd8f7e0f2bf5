/*
 * Lists paired Bluetooth devices by name and passes the tapped device's address to the hosting
 * print screen, which opens the connection. The devices come either from the caller, through the
 * newInstance that takes a set, or from the default adapter's bonded set when the dialog is
 * created. With no devices the dialog shows an error message and an OK button instead of a list.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Set;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.PrintFS_PreviewReports;
import pt.brileza.android.gestechEquione.activities.sales.DisplayDocumentsActivity;
import pt.brileza.android.gestechEquione.utils.Log;

public class PrintersListFragment extends DialogFragment {
    private static final String TAG = "PrintersListFragment";

    /**
     * Stays null when there are no devices, and onCreateDialog uses that to show the error message
     * instead of the list.
     */
    private String[] mPairedDevicesArray = null;
    private BluetoothAdapter mBtAdapter;
    private ArrayList<BluetoothDevice> mDevices;

    /**
     * When true, onCreateDialog uses mDevices as given and does not query the adapter.
     */
    private boolean alreadyFilled = false;

    public static PrintersListFragment newInstance() {
        PrintersListFragment frag = new PrintersListFragment();

        return frag;
    }

    /**
     * Marks the list as filled so the adapter is not queried; the row order is then the iteration
     * order of the supplied set.
     */
    public static PrintersListFragment newInstance(Set<BluetoothDevice> pairedDevices) {
        PrintersListFragment frag = new PrintersListFragment();
        frag.setAlreadyFilled(true);
        frag.setDevices(pairedDevices);

        return frag;
    }

    public void setAlreadyFilled(boolean filled) {
        this.alreadyFilled = filled;
    }

    public void setDevices(Set<BluetoothDevice> devices){
        // The list copy gives fixed indices that match the rows built from it.
        mDevices = new ArrayList<>(devices);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!alreadyFilled) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            mDevices = new ArrayList<>(pairedDevices);
        }

        // An empty list leaves the names array null, so zero bonded devices shows
        // error_paired_devices. mBtAdapter is set only when the devices were queried here, so
        // discovery is not cancelled for a supplied set.
        if (mDevices.size() > 0) {
            mPairedDevicesArray = new String[mDevices.size()];
            int pos = 0;
            for (BluetoothDevice device : mDevices) {
                // Only the device name is shown in the list
                mPairedDevicesArray[pos] = device.getName();
                pos++;
            }

            // Cancel the discovery
            if (mBtAdapter != null)
                mBtAdapter.cancelDiscovery();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.paired_devices);
        if (mPairedDevicesArray == null) {
            builder.setMessage(R.string.error_paired_devices);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        } else {
            builder.setItems(mPairedDevicesArray,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            dialog.dismiss();
                            String deviceAddress = null;
                            try{
                                // The row index maps straight into mDevices because the names were
                                // built from it in the same order. If the lookup fails, the
                                // address stays null and is still passed on.
                                deviceAddress = mDevices.get(item).getAddress();
                            }catch (Exception e) {
                                Log.e(TAG, "An error occurred getting the selected device address", e);
                            }
                            if (deviceAddress != null)
                                Log.v(TAG, "deviceAddress = " + deviceAddress);

                            // Only these two host types receive the address; for any other host
                            // the tap just closes the dialog.
                            if (getActivity() instanceof PrintFS_PreviewReports){
                                ((PrintFS_PreviewReports) getActivity()).connectToDevice(deviceAddress);
                        } else if (getActivity() instanceof DisplayDocumentsActivity) {
                            ((DisplayDocumentsActivity) getActivity()).connectToDevice(deviceAddress);
                        }
                        }
                    });
        }

        return builder.create();
    }
}
