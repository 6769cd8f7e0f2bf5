/*
 * Asks the web service whether the data for a map needs updating, on a worker thread, and reports
 * the answer to the login screen. doInBackground stores the map id, parses the integer Error code
 * and optional Cs from the reply, and builds an ErrorMessage. onPostExecute hands it to
 * LoginActivity on the UI thread.
 */
package pt.brileza.android.gestechEquione.asynctasks.fieldservice;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Class responsible to check whether the data needs to be updated
 */
public class GetIsNeededUpdateDataTask extends AsyncTask<String, Void, ErrorMessage> {

    /**
     * Tag to be used on log messages
     */
    private static final String TAG = "GetIsNeededUpdateDataTask";
    /**
     * Activity from where the task is being executed
     */
    private final FragmentActivity parent;



/**
 * Set from the first execute argument when the task runs; empty before that.
 */
String mapId ="";
    /**
     * Constructor.
     *
     * @param parent
     *            Activity from where the task is being executed
     */
    public GetIsNeededUpdateDataTask(FragmentActivity parent) {
        super();

        this.parent = parent;

    }

    @Override
    protected ErrorMessage doInBackground(String... param) {
        mapId = param[0];
        String response = Utils.normalizeToXML(WebServiceManager.getInstance().getIsNeededUpdateData(mapId));
        Log.v(TAG, "Response: " + response);
        if (response != null && !response.trim().equalsIgnoreCase("")) {
            try {
                Log.v(TAG, "Parsing response...");
                // The Error integer is carried through as the ErrorMessage code, so the caller
                // sees the service's value. For "<Error>1</Error><Message>m</Message>" the result
                // has first argument 2 and code 1.
                int error = Integer.parseInt(response.split("<Error>")[1].split("</Error>")[0]);
                String cs = "";
                if (response.contains("<Cs>")) {
                    cs = response.split("<Cs>")[1].split("</Cs>")[0];
                }
                // Message must be present, or the task reports the -50 parse failure.
                String message = response.split("<Message>")[1].split("</Message>")[0];

                if (error < 0) {
                    return new ErrorMessage(1, error, cs);
                } else {
                    return new ErrorMessage(2, error, cs);
                }

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while parsing response.", e);
                return new ErrorMessage(1, -50, "Error parsing the response");
            }
        } else {
            Log.v(TAG, "Null response from the webservice");
            return new ErrorMessage(1, -50, parent.getString(R.string.error_connection));
        }
    }

    @Override
    protected void onPostExecute(ErrorMessage result) {
        // The answer reaches LoginActivity only; from any other activity it is discarded.
        if (parent instanceof LoginActivity) {
            ((LoginActivity) parent).onGetIsNeededUpdateData(result);
        }
    }
}
