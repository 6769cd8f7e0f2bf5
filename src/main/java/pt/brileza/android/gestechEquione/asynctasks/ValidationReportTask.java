package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Asynchronous task that requests a new license from the web services.
 */
public class ValidationReportTask extends AsyncTask<String, Void, Integer> {

    // <editor-fold desc="Constants">

    private static final String TAG = "ValidationReportTask";

    // </editor-fold>

    // <editor-fold desc="AsyncTask">

    @Override
    protected Integer doInBackground(String... params) {
        String reportName = params[0];
        String reportYear = params[1];
        String reportCount = params[2];

        // result = 0 = no errors  // results != 0 = errors
        int result;

        // Gets instance of the web service manager.
        WebServiceManager wsManager = WebServiceManager.getInstance();

        // Requests a new license.
        String response = wsManager.requestLicense(reportName,reportYear,reportCount);

        // Check if there is a response.
        if (response == null) {
            Log.e(TAG, "An error occurred requesting a new license.", null);
            result = -1;
        } else {
            // Check for any errors.
            if (response.contains("Error=anyType{}")) {
                Log.v(TAG, "License requested successfully.");
                result = 0;
            } else {
                Log.e(TAG, "Error requesting license: " + response, null);
                result = -1;
            }
        }

        return result;
    }

    // </editor-fold>
}
