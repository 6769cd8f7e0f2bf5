/*
 * Lists the form types supplied through setFormTypes and, on a tap, starts a form of the chosen
 * type in the hosting activity_interventionDoIt. The list and host are held only in fields, so
 * setFormTypes must be called after newInstance and before the dialog is shown.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activity_interventionDoIt;
import pt.brileza.android.gestechEquione.datatypes.forms.FormType;
import pt.brileza.android.gestechEquione.utils.Log;

public class FormTypesContextDialog extends DialogFragment {
    private static final String TAG = "FormTypesContextDialog";

    private ArrayList<FormType> types;
    private FragmentActivity parent;

    public static FormTypesContextDialog newInstance() {
        FormTypesContextDialog frag = new FormTypesContextDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> items = new ArrayList<>();

        // After recreation the list is not restored, so an empty list is shown instead.
        if (types == null)
            types = new ArrayList<>();

        // Fills the array with the available form types
        for (FormType type : types)
            items.add(type.toString());


        // The array keeps the order of the list, so the tapped index selects the matching
        // FormType.
        final CharSequence[] itemsArray = items.toArray(new CharSequence[types.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(R.string.form_types)
                .setItems(itemsArray, (dialog, which) -> {
                    dialog.dismiss();
                        try {
                            // A failure while logging the name is caught, so the selection still
                            // goes ahead.
                            Log.v(TAG, "Selected form type: " + types.get(which).getName());
                        } catch (Exception e) {
                            Log.e(TAG, "Error selecting form type", e);
                        }
                        // Nothing happens for any other host or when setFormTypes was never
                        // called, since parent is then null.
                        if (parent instanceof activity_interventionDoIt) {
                            int id = types.get(which).getSalesupID();
                            ((activity_interventionDoIt) parent).startForm(id);
                        }

                });

        return builder.create();
    }

    /**
     * Both values are stored as fields and not in the arguments.
     */
    public void setFormTypes(FragmentActivity parent, ArrayList<FormType> types) {
        this.parent = parent;
        this.types = types;
    }
}
