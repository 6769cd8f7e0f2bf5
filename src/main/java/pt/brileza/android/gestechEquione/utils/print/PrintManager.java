package pt.brileza.android.gestechEquione.utils.print;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * Handles the printing the documents.
 */
public class PrintManager {

    private static final String TAG = "PrintManager";
    /**
     * The object instance.
     */
    private static final PrintManager printManager = new PrintManager();

    /**
     * Gets the instance of this class.
     *
     * @return An instance
     */
    public static PrintManager getInstance() {
        return printManager;
    }

    /**
     * Prepare the document to be printed.
     *
     * @param activity       The activity that called the method
     * @param dbManager      The database manager
     * @param numberOfCopies The number of copies to print
     * @param documentType   The document type to get the data
     * @param documentId     The document id used to fill the template
     * @param saleId         The sale id in the database
     * @return {@code ArrayList<String>} Each document internally
     * in {@code String} format
     */
    public ArrayList<String> prepareDocumentPrinting
    (FragmentActivity activity, DatabaseManager dbManager, int numberOfCopies, String documentType,
     int documentId, int saleId) {
        // Open the database if needed
        String fileFormat;
        // Any database failure here returns null without showing a dialog.
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            fileFormat = dbManager.getDocumentTypeFilename(documentType);
        } catch (Exception e) {
            Log.e(TAG, "An error occurred getting the filename and the default copies " + "number of the document type.", e);
            return null;
        }
        // Prepare the documentData now
        PrintDocuments printDocuments = PrintDocuments.getInstance();

        // The id is passed as a decimal string, so validation runs only for ids above zero.
        String documentText = printDocuments.createDocumentString(fileFormat, documentId + "");
        // Null covers every build failure, and all of them are shown as a missing template.
        if (documentText == null) {
            Log.e(TAG, "Template not found: " + fileFormat, null);
            final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(
                    R.string.attention, R.string.error_template_not_found, R.string.ok, false);
            errorDialog.show(activity.getSupportFragmentManager(),
                    "templateErrorDialog");
            return null;
        } else if (documentText == "1") {
            Log.e(TAG, "Value Error: " + fileFormat, null);
            final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(
                    R.string.attention, R.string.docDifValues, R.string.ok, false);
            errorDialog.show(activity.getSupportFragmentManager(),
                    "templateErrorDialog");
            return null;
        } else if (documentText == "2") {
            Log.e(TAG, "Qtt error: " + fileFormat, null);
            final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(
                    R.string.attention, R.string.docDifQtt, R.string.ok, false);
            errorDialog.show(activity.getSupportFragmentManager(),
                    "templateErrorDialog");
            return null;
        } else if (documentText == "3") {
            Log.e(TAG, "Number Lines error: " + fileFormat, null);
            final ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(
                    R.string.attention, R.string.docDifNumLines, R.string.ok, false);
            errorDialog.show(activity.getSupportFragmentManager(),
                    "templateErrorDialog");
            return null;
        }

        // One entry per copy, each ending with a newline.
        ArrayList<String> arrayOfDocumentText = new ArrayList<>();
        /*
         * For each copy replace the copy label and store the document in
         * the array list that keeps all the documents to print.
         */
        int previousNumberOfCopies = "#TXTDUPLICADO".length();
        String copy = "";
        // The group of all documents
        String fullText = "";
        for (int printNumber = 1; printNumber <= numberOfCopies; printNumber++) {
            // Create the label of the copy nr.
            switch (printNumber) {
                case 4:
                    copy = Values.appContext.getString(R.string.fourth_copy);
                    break;
                case 3:
                    copy = Values.appContext.getString(R.string.third_copy);
                    break;
                case 2:
                    copy = Values.appContext.getString(R.string.second_copy);
                    break;
                // Copies beyond the fourth get the first-copy label.
                case 1:
                default:
                    copy = Values.appContext.getString(R.string.first_copy);
                    break;
            }
            // Check if the invoice is canceled
            // If canceled then change the label to canceled
            try {
                if (!dbManager.isOpen()) {
                    dbManager.open();
                }
                // A canceled sale gets the canceled label on every copy. If the lookup fails, the
                // copy label is kept.
                if (dbManager.getSaleIsCanceled(saleId)) {
                    copy = Values.appContext.getString(R.string.canceled);
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred get CANCELED.", e);
            }
            String field = copy;
            while (field.length() < previousNumberOfCopies) {
                field += " ";
            }
            // Get the document with the copy nr. replaced and store it in the
            // array list of documents
            String finalText = documentText;
            finalText = finalText.replace("#TXTDUPLICADO", field);
            // Just add a couple of newline chars for separation
            if (printNumber != 1) {
                fullText += "\n\n\n";
            }
            arrayOfDocumentText.add(finalText + "\n");
            fullText += finalText + "\n";
        }

        /*
         * Replace the #TXTSEGUNDVIA with the second print label if the sale was already printed
         */
        boolean isSecondPrint = false;
        try {
            if (!dbManager.isOpen()) {
                dbManager.open();
            }
            // Any earlier print marks every copy as a second print. Otherwise the placeholder
            // becomes 13 spaces.
            if (dbManager.getSalePrints(saleId) > 0) {
                isSecondPrint = true;
            }
            // Replace it and store it
            int previousNumberofSecondPrint = "#TXTSEGUNDVIA"
                    .length();
            String finalSecondPrint = "";
            if (isSecondPrint) {
                finalSecondPrint = Values.appContext.getString(R.string.other_print);
            }
            while (finalSecondPrint.length() < previousNumberofSecondPrint) {
                finalSecondPrint += " ";
            }
            // Replace that text at the right place
            for (int documentIndex = 0; documentIndex < arrayOfDocumentText
                    .size(); documentIndex++) {
                arrayOfDocumentText.set(documentIndex,
                        arrayOfDocumentText.get(documentIndex)
                                .replace("#TXTSEGUNDVIA", finalSecondPrint));
            }
            fullText.replace("#TXTSEGUNDVIA", finalSecondPrint);
        } catch (Exception e) {
            Log.e(TAG,
                    "An error occurred replacing the field #TXTSEGUNDVIA.", e);
        }

        return arrayOfDocumentText;
    }
}
