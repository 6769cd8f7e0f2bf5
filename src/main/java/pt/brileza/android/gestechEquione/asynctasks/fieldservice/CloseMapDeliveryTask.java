/*
 * Asks the web service to close a delivery map on a worker thread and reports the result to the
 * clients screen. Unlike the tasks that parse an integer code, every reply tag here is optional,
 * and success depends on whether the Error tag has text. onPostExecute forwards the ErrorMessage
 * to ClientsFSActivity on the UI thread.
 */
package pt.brileza.android.gestechEquione.asynctasks.fieldservice;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Class responsible to close a delivery map
 */
public class CloseMapDeliveryTask extends AsyncTask<String, Void, ErrorMessage> {

    /**
     * Tag to be used on log messages
     */
    private static final String TAG = "CloseMapDeliveryTask";
    /**
     * Activity from where the task is being executed
     */
    private final FragmentActivity parent;


    /**
     * Holds the map id from the last doInBackground call; it stays empty until the task runs.
     */
    String mapId = "";


    /**
     * Constructor.
     *
     * @param parent
     *            Activity from where the task is being executed
     */
    public CloseMapDeliveryTask(FragmentActivity parent) {
        super();
        this.parent = parent;
    }

    @Override
    protected ErrorMessage doInBackground(String... param) {
        mapId = param[0];
        String response = Utils.normalizeToXML(WebServiceManager.getInstance().closeDeliveryMap(mapId));
        Log.v(TAG, "Response: " + response);
        if (response != null && !response.trim().equalsIgnoreCase("")) {
            try {
                Log.v(TAG, "Parsing response...");
                String Error = "";
                // Each tag is read only when present, so a reply lacking Error, Cs or Message
                // leaves that value empty instead of failing.
                if (response.contains("<Error>")) {
                    Error = response.split("<Error>")[1].split("</Error>")[0];
                }
                String cs = "";
                if (response.contains("<Cs>")) {
                    cs = response.split("<Cs>")[1].split("</Cs>")[0];
                }
                String message = "";
                if (response.contains("<Message>")) {
                    message = response.split("<Message>")[1].split("</Message>")[0];
                }
                // Any non-empty Error text means failure: "<Error>x</Error>" gives code -1 with
                // text "x". A reply with no Error text gives code 0 carrying Cs.
                if (Error.length() > 0) {
                    return new ErrorMessage(1, -1, Error);

                } else {
                    return new ErrorMessage(2, 0, cs);
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred while parsing response.", e);
                return new ErrorMessage(1, -50, "Error parsing the response");
            }
        } else {
            Log.v(TAG, "Null response from the webservice");
            // An empty or blank reply reuses the same -50 code as a parse failure, but with the
            // connection error string.
            return new ErrorMessage(1, -50, parent.getString(R.string.error_connection));
        }
    }

    @Override
    protected void onPostExecute(ErrorMessage result) {
        // Results are only delivered when the starting activity is ClientsFSActivity.
        if (parent instanceof ClientsFSActivity) {
            ((ClientsFSActivity) parent).onsendFieldServiceCloseTask(result);
        }

    }
}
