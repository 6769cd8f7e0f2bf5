/*
 * Replaces the inherited save action with two steps: a check of whether a signature is required,
 * then a name dialog. Only the dialog's button calls save, which writes the name and any drawn
 * signature before closing.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * The customer signs the final document and gives a name. Both are saved in
 * POS_ASSISTENCIA_ASSINATURA for the intervention and the sale, where the print and upload read
 * them; then RESULT_OK. The signature may be left empty only when the resolution type does not
 * require it; back returns RESULT_CANCELED.
 */
public class SignatureActivity extends activity_justSignIt {

    private static final String TAG = "SignatureActivity";

    private int saleID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the intent carries no sale id.
        saleID = getIntent().getIntExtra(Values.EXTRA_SALE_ID, 0);
    }

    @Override
    protected void onClickSave() {
        // Stays false if the lookup throws, so the flow then goes on as if no signature were
        // required.
        boolean required = false;
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            required = dbManager.isSignatureRequired(assistencia_id);
        } catch (Exception e) {
            Log.e(TAG, "Error reading whether the signature is required", e);
        } finally {
            dbManager.close();
        }
        if (required && !signView.isSigned()) {
            Utils.displayErrorMessage(R.string.attention, R.string.signature_required, false, getSupportFragmentManager());
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_customer_name_input, null);
        final EditText nameInput = view.findViewById(R.id.editCustomerNameInput);
        // The dialog has no buttons of its own. The layout's save button closes it, and only once
        // a name has been typed.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.customer_name).setView(view).create();
        view.findViewById(R.id.btnSaveCustomerName).setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            // The name is trimmed first, so a name made only of spaces is refused.
            if (name.isEmpty()) {
                nameInput.setError(getString(R.string.customer_name_required));
                return;
            }
            dialog.dismiss();
            save(name);
        });
        dialog.show();
    }

    private void save(String name) {
        try {
            dbManager.saveCustomerName(assistencia_id, saleID, name);
            // The name is always written, the signature only when something was drawn, taken from
            // signView.toPng().
            if (signView.isSigned())
                dbManager.saveSignature(assistencia_id, saleID, signView.toPng());
        } catch (Exception e) {
            Log.e(TAG, "Error saving the signature", e);
            // On failure no result is set and the activity stays open, so the user can try to save
            // again.
            Utils.displayErrorMessage(R.string.attention, R.string.error_on_save, false, getSupportFragmentManager());
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
