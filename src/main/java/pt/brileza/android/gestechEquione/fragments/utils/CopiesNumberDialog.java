/*
 * Asks for a positive number of copies, with the field prefilled from a suggested value, and
 * passes the number to the hosting activity through OnCopiesNumberSetListener. newInstance stores
 * the title and suggestion in the arguments, and onCreateDialog builds the view from them. onStart
 * replaces the OK handler so that an invalid entry keeps the dialog open. The OK button, the
 * keyboard's Done action and Enter all lead to gatherValue, which either notifies the listener or
 * shows an error line.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Log;

public class CopiesNumberDialog extends DialogFragment {
    private static final String TAG = "CopiesNumberDialog";

    /**
     * Set from the "copies" argument each time the dialog is created and used only to prefill the
     * field.
     */
    private int copiesNumber;

    private EditText copiesField;
    private TextView errorView;

    OnCopiesNumberSetListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement the listener; otherwise attaching fails with a message
            // naming the activity.
            mListener = (OnCopiesNumberSetListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCopiesNumberSetListener");
        }
    }

    // New instance which receives the Copies Number to suggest.
    public static CopiesNumberDialog newInstance
    (String title, int copiesNumber) {
        CopiesNumberDialog frag = new CopiesNumberDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("copies", copiesNumber);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        // A missing "copies" argument reads as 0, which the next check turns into a suggestion of
        // 1.
        copiesNumber = getArguments().getInt("copies");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View v;

        if (copiesNumber == 0)
            copiesNumber = 1;
        v = getActivity().getLayoutInflater().inflate(R.layout.dialog_copies_number, null);

        errorView = v.findViewById(R.id.errorView);

        copiesField = v.findViewById(R.id.copiesField);
        copiesField.setText(String.valueOf(copiesNumber));
        // Lets the keyboard confirm the value without pressing OK, for either a Done action or an
        // Enter key event.
        copiesField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Identifier of the action. This will be either the identifier you supplied,
                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    gatherValue();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        builder.setView(v)
                .setTitle(title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // This is overriden in `onStart()` to call our function and not dismiss the Dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {  }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    public void onStart() {
        super.onStart();
        // The dialog and its buttons exist only after onCreateDialog, so the positive button is
        // reached here rather than while the dialog is built.
        final AlertDialog d = (AlertDialog)getDialog();
        if (d != null) {
            // Setting the listener on the button view takes the place of AlertDialog's click
            // handling, which would otherwise dismiss the dialog. A valid value does not close it
            // here either, so closing is left to the listener.
            d.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { gatherValue(); }
            });
        }
    }

    private void gatherValue() {
        String value = copiesField.getText().toString();

        try {
            // Empty text, non-numeric text and values beyond int range all throw
            // NumberFormatException and end in the catch.
            int intVal = Integer.parseInt(value);

            // Zero and negative values are rejected the same way as unparsable text; for example
            // "0" shows the error.
            if (intVal < 1)
                throw new Exception();

            Log.i(TAG, "Copies number selected: " + intVal);
            mListener.onCopiesNumberSet(intVal);
        }
        catch (Exception e) {
            Log.e(TAG, "Inserted value is not valid: " + value, e);
            // Once shown, the error line stays visible; a later valid entry does not hide it.
            errorView.setText(R.string.invalid_value);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the hosting activity and called with a value of at least 1 each time a valid
     * entry is confirmed.
     */
    public interface OnCopiesNumberSetListener {
        void onCopiesNumberSet(int copiesNumber);
    }
}
