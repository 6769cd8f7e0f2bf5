/*
 * Checks on a background thread whether the vendor's configured serie is accepted by the web
 * service, then hands the outcome to the activity that launched the task. doInBackground opens the
 * shared database if needed, calls checkSerie and closes the database afterwards. checkSerie fills
 * responseCheckSerie with any server error text, and onPostExecute passes both the code and that
 * text to the parent. The result is 0 when the response carries an empty error field, 1 when no
 * response arrived, and -1 for a reported error or any exception.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activity_intervention_service;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class ValidateSerieTask extends AsyncTask<Void, Void, Integer> {

    // <editor-fold desc="Constants">

    private final static String TAG = "ValidateSerieTask";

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
     * Error text taken from the response. It stays empty when no error was reported and is passed
     * to the parent alongside the result code.
     */
    private String responseCheckSerie;

    // </editor-fold>

    public ValidateSerieTask(FragmentActivity parent) {
        this.parent = parent;
    }

    protected Integer doInBackground(Void... args) {
        int errorValue = 0;
        wsManager = WebServiceManager.getInstance();

        dbManager = DatabaseManager.getInstance();
        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        // checkSerie catches its own exceptions, so the close below is reached whenever the call
        // returns.
        errorValue = checkSerie();

        dbManager.close();

        return errorValue;
    }

    protected void onPostExecute(Integer errorValue) {
        Log.i(TAG, "The uploading of the data has finished!");

        // Only these three activity types are notified; any other parent gets no callback and the
        // result is dropped.
        if (parent instanceof LoginActivity) {
            ((LoginActivity) parent).validateSerieTaskResult(errorValue, responseCheckSerie);
        }
        if (parent instanceof ClientsFSActivity) {
            ((ClientsFSActivity) parent).validateSerieTaskResult(errorValue, responseCheckSerie);
        }
        if (parent instanceof activity_intervention_service) {
            ((activity_intervention_service) parent).validateSerieTaskResult(errorValue, responseCheckSerie);
        }
    }

    private int checkSerie() {
        int result = 0;
        String response = "";
        try {

            // Reset before the request so the parent gets empty text whenever no server error is
            // extracted.
            responseCheckSerie = "";
            String serieID = getSerie();
            response = WebServiceManager.getInstance().checkSerie(serieID);
            if (response == null) {
                Log.e(TAG, "An error occurred requesting a Validate Serie.", null);
                result = 1;
            } else {
                // An empty field, Error=anyType{}, means success and keeps result 0. Otherwise the
                // text before the first semicolon is cut after "Error=" (6 characters) and
                // trimmed, so "Error=X; Code=2" yields "X".
                if (!response.contains("Error=anyType{}")) {
                    response = response.split(";")[0];
                    response = response.substring(response.indexOf("Error=") + 6).trim();
                    responseCheckSerie = response;
                    result = -1;
                }
            }
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "Error parsing the error value: " + response, nfe);
            result = -1;
        } catch (Exception e) {
            Log.e(TAG, "An error occurred checking serie.", e);
            Log.w(TAG, "Present an error message and leave.");
            result = -1;
        }

        return result;
    }

    private String getSerie() {
        return VendorConfigurations.getInstance().getSerie();
    }

}
