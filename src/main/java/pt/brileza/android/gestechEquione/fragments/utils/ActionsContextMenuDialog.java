/*
 * Shows a titled list of actions taken from a string array resource and reports the tapped row's
 * position to the hosting activity, which must implement ActionsContextMenuListener.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import pt.brileza.android.gestechEquione.R;

public class ActionsContextMenuDialog extends DialogFragment {

    public interface ActionsContextMenuListener {
        void onListItemSelected(int item);
    }

    ActionsContextMenuListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time with a message naming the activity, rather than later when a
            // row is tapped.
            mListener = (ActionsContextMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ActionsContextMenuListener");
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The value passed on is the zero-based index into the array resource, so the listener
        // must read positions in the resource's order.
        builder
            .setTitle(R.string.actions)
            .setItems(R.array.array_sales_context, (dialog, which) -> mListener.onListItemSelected(which));

        return builder.create();
    }
}
