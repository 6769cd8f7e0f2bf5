/*
 * Asks the web service, on a background thread, whether the service and terminal stored in the
 * local database are valid, then reports the outcome to a LoginActivity parent. doInBackground
 * opens the shared database before calling validateServiceTask, because both IDs are read from it,
 * and closes it afterwards. The result is 0 when no <Error> element appears in the response, and
 * -1 otherwise or on any exception. Any error text is kept in responseValidateService for the
 * callback.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class ValidateServiceTask extends AsyncTask<Void, Void, Integer> {

    // <editor-fold desc="Constants">

    private final static String TAG = "ValidateServiceTask";

    // </editor-fold>

    // <editor-fold desc="Properties">

    private final FragmentActivity parent;

    /**
     * Manager to interact with the database.
     */
    private DatabaseManager dbManager;

    /**
     * Manager to interact with the Salesup web services.
     */
    private WebServiceManager wsManager;

    /**
     * Text of the <Error> element from the response; empty when none was found.
     */
    private String responseValidateService;

    // </editor-fold>

    public ValidateServiceTask(FragmentActivity parent) {
        this.parent = parent;
    }

    protected Integer doInBackground(Void... args) {
        int errorValue = 0;
        wsManager = WebServiceManager.getInstance();

        dbManager = DatabaseManager.getInstance();
        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        errorValue = validateServiceTask();

        dbManager.close();

        return errorValue;
    }

    protected void onPostExecute(Integer errorValue) {

        // Any other parent type gets no callback, so the result is discarded.
        if (parent instanceof LoginActivity) {
            ((LoginActivity) parent).validateServiceTaskResult(errorValue, responseValidateService);
        }
    }

    private int validateServiceTask() {
        int result = 0;
        String response = "";
        try {
            responseValidateService = "";
            Integer servicoID = dbManager.getServicoID();
            Integer terminalID = dbManager.getTerminalID();
            response = WebServiceManager.getInstance().validateService(servicoID, terminalID);
            // A missing response gives -1 with empty error text, whereas ValidateSerieTask uses 1
            // for this case.
            if (response == null) {
                Log.e(TAG, "An error occurred requesting a Validate Service.", null);
                result = -1;
            } else {
                // Takes the text between the first <Error> and the following </Error>, so
                // "<Error>X</Error>" yields "X".
                if (response.contains("<Error>")) {
                    response = response.split("<Error>")[1].split("</Error>")[0];
                    responseValidateService = response;
                    result = -1;
                }
            }
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "Error parsing the error value: " + response, nfe);
            result = -1;
        } catch (Exception e) {
            Log.e(TAG, "An error occurred checking service.", e);
            Log.w(TAG, "Present an error message and leave.");
            result = -1;
        }

        return result;
    }
}
