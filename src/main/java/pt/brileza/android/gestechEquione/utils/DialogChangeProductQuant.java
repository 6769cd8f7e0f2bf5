/*
 * Lets the user change the quantity of a spare part already recorded on an intervention, and keeps
 * local stock and the intervention's result rows in step. onCreate reads the identifiers and the
 * current quantity from the intent, loads the product's stock and fills the field with the current
 * quantity. Confirming runs validateQtd, which compares the new value with that start quantity. A
 * decrease returns the difference to stock and updates or deletes the result row. An increase
 * checks the available stock, subtracts the difference and updates the row. Both paths then get a
 * header id from insertDocHeader and refresh the document lines before finishing with RESULT_OK.
 */
package pt.brileza.android.gestechEquione.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.GlobalsClass;
import pt.brileza.android.gestechEquione.db.DatabaseManager;

public class DialogChangeProductQuant extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DialogChangeProductQuant";

    private DatabaseManager dbManager;

    private EditText quantField;
    private TextView unitText, cancelButton, confirmButton;
    /**
     * startQuant was already taken from stock, so existingTotalStock adds it back to the stock on
     * hand to give the most the line may hold; for example, stock 3 and start 2 give 5.
     */
    private double startQuant = 0, existingStock = 0, existingTotalStock = 0;
    private int productId = 0, assistenciaId = 0, idRecurso = 0;
    /**
     * When isFlpd is set, both stock changes are skipped. Either flag lets an increase pass the
     * stock check.
     */
    private boolean sellNegativeStock = false, isFlpd = false;
    private String productCode = "", resourceCode = "", unidadeVenda = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_product_quant);

        // get passed extras
        productId = getIntent().getIntExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_ID", 0);
        productCode = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_PRODUCT_CODE");
        sellNegativeStock = getIntent().getBooleanExtra(Values.EXTRA_SELL_NEGATIVE_STOCK, false);
        assistenciaId = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        idRecurso = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, 0);
        resourceCode = getIntent().getStringExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE);
        unidadeVenda = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_NAME");
        // If this extra is missing, the start quantity is 0, so any positive entry is treated as
        // an increase.
        startQuant = getIntent().getDoubleExtra("editQuantities", 0);
        isFlpd = getIntent().getBooleanExtra(Values.EXTRA_FLPD, false);

        // get database instance
        dbManager = DatabaseManager.getInstance();

        // The connection opened here stays open after onCreate. Later database steps reopen it
        // when needed and close it after each call.
        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        // check stock values
        try {
            // If this lookup throws, existingStock and existingTotalStock both stay 0, so an
            // increase to a positive quantity then needs sellNegativeStock or isFlpd.
            existingStock = dbManager.getProductStock(productId);
            existingTotalStock = existingStock + startQuant;
        } catch (Exception e) {
            Log.e(TAG, "An error occurred checking the stock.", e);
        }

        quantField = findViewById(R.id.quantField);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        unitText = findViewById(R.id.textView_unit);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // A '.' separator keeps the shown text parseable by validateQtd, which only turns ',' into
        // '.'. The "0.#" pattern drops trailing zeros, so 2.0 shows as "2", and every decimal of the
        // value is kept so the shown text parses back to the same quantity.
        symbols.setDecimalSeparator('.');
        DecimalFormat decFormat = new DecimalFormat("0.#", symbols);
        decFormat.setMaximumFractionDigits(340);
        quantField.setText(decFormat.format(startQuant));
        quantField.requestFocus();

        // A null or empty value leaves the layout's own unit text in place.
        if (unidadeVenda != null && !unidadeVenda.isEmpty()) {
            unitText.setText(unidadeVenda);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The keyboard is forced open here and hidden again in onDestroy through hideKeyboard.
        showKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideKeyboard();
    }

    /**
     * Shows the soft keyboard
     */
    public static void showKeyboard() {
        // Uses the application context held in Values instead of this activity, which lets the
        // method be static. toggleSoftInput flips the keyboard's state, so a call while it is
        // already showing hides it.
        InputMethodManager imm = (InputMethodManager) Values.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Hides the soft keyboard
     */
    public void hideKeyboard() {
        // Needs the focused view's window token; when nothing has focus, the keyboard is left as
        // it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) Values.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.cancelButton) {
            finish();
        } else if (viewId == R.id.confirmButton) {
            validateQtd();
        }

    }

    /**
     * Validates inserted quantity.
     */
    private void validateQtd() {
        // Comma and dot are both accepted as the decimal separator, so "1,5" becomes 1.5. An equal
        // quantity skips both branches and finishes with RESULT_OK without touching the database.
        double newQuant;

        // get new quantity
        try {
            newQuant = Double.parseDouble(quantField.getText().toString().trim().replace(",", "."));
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "An error occurred converting edittext text to double value", nfe);
            Utils.displayErrorMessage(R.string.attention, R.string.invalid_value, R.string.ok, false,
                    getSupportFragmentManager());
            // return to avoid updating values
            return;
        }

        // escape quotes so the resource code can't break the sql statement
        String escapedResourceCode = resourceCode == null ? null : resourceCode.replace("'", "''");

        // check if the new quantity is lower or higher than the start value
        if (newQuant < startQuant) {
            try {
                // calculate the value to add to stock
                double quantToAdd = startQuant - newQuant;

                if (!isFlpd) {
                    // add the difference to stock
                    if (!dbManager.isOpen()) {
                        dbManager.open();
                    }
                    dbManager.incrementStock(productCode, quantToAdd, productId);
                    if (dbManager.isOpen()) {
                        dbManager.close();
                    }
                }
                // create the sql query string
                String sqlString = "";

                // A quantity of zero or less deletes the row, except for product code "MO", whose
                // row is kept and set to the new quantity.
                if (newQuant > 0 || productCode.equals("MO")) {
                    // The row is matched on product and intervention plus either the resource id
                    // or the resource code, so a row that matches on just one of them is still
                    // found.
                    sqlString = "UPDATE POS_INTERVENTION_RESULTS\n" +
                            "SET quantity = " + newQuant + ",\n" +
                            "sync_ok = 0\n" +
                            "WHERE is_parent = 0\n" +
                            "\tand id_spareparts=" + productId + "\n" +
                            "\tAND id_intervention_service=" + assistenciaId + "\n" +
                            "\tand (id_resource=" + idRecurso + " OR ecode='" + escapedResourceCode + "'); \n";
                } else {
                    sqlString = "DELETE FROM POS_INTERVENTION_RESULTS\n" +
                            "WHERE is_parent = 0\n" +
                            "\tand id_spareparts=" + productId + "\n" +
                            "\tAND id_intervention_service=" + assistenciaId + "\n" +
                            "\tand (id_resource=" + idRecurso + " OR ecode='" + escapedResourceCode + "'); \n";
                }

                if (!dbManager.isOpen()) {
                    dbManager.open();
                }

                // The connection is closed before insertDocHeader, which opens and closes it
                // around its own calls.
                dbManager.updateSpareParts(sqlString);

                if (dbManager.isOpen()) {
                    dbManager.close();
                }

                // The header id is narrowed from long to int for refreshDocumentLinesService.
                int headerId = (int) insertDocHeader(assistenciaId);

                if (!dbManager.isOpen()) {
                    dbManager.open();
                }

                // Runs last, after the row has been changed, using the header id just obtained.
                dbManager.refreshDocumentLinesService(assistenciaId, idRecurso, headerId);

                if (dbManager.isOpen()) {
                    dbManager.close();
                }
            } catch (Exception e) {
                // A failure in any step above, including the stock change or header creation,
                // shows the error and keeps the dialog open without a result.
                Log.e(TAG, "An error occurred updating stock table", e);
                Utils.displayErrorMessage(R.string.attention,
                        R.string.cancel_document_increment_stock_error, R.string.ok, false,
                        getSupportFragmentManager());
                // return to avoid continue trying to add to stock
                return;
            }
        } else if (newQuant > startQuant) {
            // check if we have enough stock or if we are allowed
            // to sell without product stock
            if (newQuant <= existingTotalStock || sellNegativeStock || isFlpd) {
                // Example: stock 3 and start 2 give a total of 5. New 5 passes, and subtractStock
                // takes 3, leaving 0. New 6 is refused unless sellNegativeStock or isFlpd is set.
                try {

                    if (!isFlpd) {
                        if (!dbManager.isOpen()) {
                            dbManager.open();
                        }
                        // Only the difference is subtracted, because the start quantity left stock
                        // earlier.
                        dbManager.subtractStock(newQuant - startQuant, productId);
                        if (dbManager.isOpen()) {
                            dbManager.close();
                        }
                    }
                    // create the sql query string
                    String sqlString =
                            "UPDATE POS_INTERVENTION_RESULTS\n" +
                                    "SET quantity = " + newQuant + ",\n" +
                                    "sync_ok = 0\n" +
                                    "WHERE is_parent = 0\n" +
                                    "\tand id_spareparts=" + productId + "\n" +
                                    "\tAND id_intervention_service=" + assistenciaId + "\n" +
                                    "\tand (id_resource=" + idRecurso + " OR ecode='" + escapedResourceCode + "'); \n";

                    if (!dbManager.isOpen()) {
                        dbManager.open();
                    }

                    dbManager.updateSpareParts(sqlString);

                    if (dbManager.isOpen()) {
                        dbManager.close();
                    }

                    int headerId = (int) insertDocHeader(assistenciaId);

                    if (!dbManager.isOpen()) {
                        dbManager.open();
                    }

                    dbManager.refreshDocumentLinesService(assistenciaId, idRecurso, headerId);

                    if (dbManager.isOpen()) {
                        dbManager.close();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "An error occurred updating stock table", e);
                    Utils.displayErrorMessage(R.string.attention,
                            R.string.cancel_document_increment_stock_error, R.string.ok, false,
                            getSupportFragmentManager());
                    // return to avoid continue trying to add to stock
                    return;
                }

            } else {
                // When an increase is refused, the field goes back to the start quantity and the
                // dialog stays open. String.valueOf shows 2 as "2.0", which validateQtd still
                // parses.
                Utils.displayErrorMessage(R.string.attention, R.string.not_enough_stock,
                        R.string.ok, false, getSupportFragmentManager());
                quantField.setText(String.valueOf(startQuant));
                quantField.requestFocus();

                // return to avoid updating values in the parent activity
                return;
            }
        }

        // Reached after a decrease, an allowed increase or an unchanged quantity. The empty intent
        // carries no data, so the caller learns only that the dialog ended with OK.
        setResult(Activity.RESULT_OK, new Intent());

        finish();
    }

    /**
     * Creates a document header for the intervention with the configured seller and series and
     * records its id through GlobalsClass.setlastDoc. When addHeaderNewDocElement returns 0 or
     * less, the id is read with getHeaderNewDocElement instead. Any exception is logged and
     * rethrown, so validateQtd shows its error.
     */
    private long insertDocHeader(int interventionId) throws Exception {
        VendorConfigurations configurations = VendorConfigurations.getInstance();

        long id = -1;

        try {
            // add document header
            if (!dbManager.isOpen()) {
                dbManager.open();
            }

            id = dbManager.addHeaderNewDocElement(configurations.getSellerID(),
                    configurations.getSerie(), "", interventionId);

            if (dbManager.isOpen()) {
                dbManager.close();
            }

            if (id > 0) {
                // Converting through the string form turns the long into an int. An id above
                // Integer.MAX_VALUE makes parseInt throw NumberFormatException.
                GlobalsClass.setlastDoc(Integer.parseInt(String.valueOf(id)));
            } else {
                if (!dbManager.isOpen()) {
                    dbManager.open();
                }
                // An id found this way is returned without being passed to GlobalsClass.
                id = dbManager.getHeaderNewDocElement(interventionId);
                if (dbManager.isOpen()) {
                    dbManager.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred while creating doc for Intervention ID: " + interventionId, e);
            throw e;
        }
        return id;
    }

}
