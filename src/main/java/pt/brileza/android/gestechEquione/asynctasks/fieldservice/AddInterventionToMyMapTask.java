/*
 * Asks the team-management web service to add an intervention to a map on a worker thread, then
 * hands the outcome to the import screen. doInBackground sends the map and intervention ids, reads
 * the Error and optional Cs tags from the normalized reply, and wraps them in an ErrorMessage.
 * onPostExecute then passes that object to ImportInterventionActivity on the UI thread.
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
 * Class responsible to add an intervention to my map
 */
public class AddInterventionToMyMapTask extends AsyncTask<String, Void, ErrorMessage> {

    /**
     * Tag to be used on log messages
     */
    private static final String TAG = "AddInterventionToMyMapTask";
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
    public AddInterventionToMyMapTask(FragmentActivity parent) {
        super();

        this.parent = parent;
    }

    @Override
    protected ErrorMessage doInBackground(String... param) {
        // Callers must pass the map id first and the intervention id second to execute.
        final String mapId = param[0];
        final String interventionId = param[1];
        String response = Utils.normalizeToXML(APImyTeamManager.getInstance().addInterventionToMyMap(mapId, interventionId));
        Log.v(TAG, "Response: " + response);
        if (response != null && !response.trim().equalsIgnoreCase("")) {
            try {
                Log.v(TAG, "Parsing response...");
                // Error must hold an integer: for "<Error>-3</Error><Cs>x</Cs>" the two splits
                // yield "-3", so error is -3. A missing tag makes index 1 out of bounds, and the
                // catch turns that into the -50 result.
                int error = Integer.parseInt(response.split("<Error>")[1].split("</Error>")[0]);
                String cs = "";
                if (response.contains("<Cs>")) {
                    cs = response.split("<Cs>")[1].split("</Cs>")[0];
                }
                String message = response.split("<Message>")[1].split("</Message>")[0];

                // Only the sign of error picks the first argument; the code value and Cs text are
                // kept as given.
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
        // If the task was started from any other activity, the result is dropped.
        if (parent instanceof ImportInterventionActivity) {
            ((ImportInterventionActivity) parent).onAddIntervention(result);
        }
    }
}
