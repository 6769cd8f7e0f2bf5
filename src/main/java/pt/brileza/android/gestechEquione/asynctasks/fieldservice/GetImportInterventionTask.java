/*
 * Downloads the interventions that can be imported, on a worker thread, and passes the parsed
 * outcome to the import screen. The service call takes no parameters. doInBackground reads Error
 * and optional Cs from the normalized reply into an ErrorMessage, and onPostExecute forwards it to
 * ImportInterventionActivity.
 */
package pt.brileza.android.gestechEquione.asynctasks.fieldservice;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.ImportInterventionActivity;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.APImyTeamManager;

/**
 * Class responsible to get the interventions available for import
 */
public class GetImportInterventionTask extends AsyncTask<String, Void, ErrorMessage> {

    /**
     * Tag to be used on log messages
     */
    private static final String TAG = "GetImportInterventionTask";
    /**
     * Activity from where the task is being executed
     */
    private final FragmentActivity parent;

    /**
     * Constructor.
     *
     * @param parent
     *            Activity from where the task is being executed
     */
    public GetImportInterventionTask(FragmentActivity parent) {
        super();

        this.parent = parent;

    }

    @Override
    protected ErrorMessage doInBackground(String... param) {
        // No execute arguments are read, so the task can be started with none.
        String response = Utils.normalizeToXML(APImyTeamManager.getInstance().getImportIntervention());
        Log.v(TAG, "Response: " + response);
        if (response != null && !response.trim().equalsIgnoreCase("")) {
            try {
                Log.v(TAG, "Parsing response...");
                // For "<Error>0</Error><Message>ok</Message>" error is 0 and Cs stays empty,
                // giving first argument 2. A non-integer or missing Error lands in the catch with
                // -50.
                int error = Integer.parseInt(response.split("<Error>")[1].split("</Error>")[0]);
                String cs = "";
                if (response.contains("<Cs>")) {
                    cs = response.split("<Cs>")[1].split("</Cs>")[0];
                }
                String message = response.split("<Message>")[1].split("</Message>")[0];

                // Negative codes give first argument 1, and zero or positive codes give 2; the Cs
                // text is passed either way.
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
            // A null or whitespace-only reply gets code -50 with the connection error string.
            return new ErrorMessage(1, -50, parent.getString(R.string.error_connection));
        }
    }

    @Override
    protected void onPostExecute(ErrorMessage result) {
        // This shares ImportInterventionActivity with AddInterventionToMyMapTask but calls
        // onGetData rather than onAddIntervention.
        if (parent instanceof ImportInterventionActivity) {
            ((ImportInterventionActivity) parent).onGetData(result);
        }
    }
}
