/*
 * Fetches intervention history from the team-management web service, by customer or by equipment,
 * on a worker thread, and hands the parsed outcome to the history screen. doInBackground picks the
 * query from the ids passed in, reads the Error and optional Cs tags, and builds an ErrorMessage.
 * onPostExecute forwards it to HistoryActivity on the UI thread.
 */
package pt.brileza.android.gestechEquione.asynctasks.fieldservice;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.HistoryActivity;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.APImyTeamManager;

/**
 * Class responsible to get the intervention history of a customer or equipment
 */
public class GetHistoryFSTask extends AsyncTask<String, Void, ErrorMessage> {

    /**
     * Tag to be used on log messages
     */
    private static final String TAG = "GetProdsDocsPickingsTask";
    /**
     * Activity from where the task is being executed
     */
    private final FragmentActivity parent;

    /**
     * The three ids are filled from the execute arguments in order: customer, equipment,
     * intervention.
     */
    String customerId = "";
    String equipmentId = "";

    String interventionId = "";
    /**
     * Constructor.
     *
     * @param parent
     *            Activity from where the task is being executed
     */
    public GetHistoryFSTask(FragmentActivity parent) {
        super();
        this.parent = parent;
    }

    @Override
    protected ErrorMessage doInBackground(String... param) {
        customerId = param[0];
        equipmentId = param[1];
        interventionId = param[2];
        APImyTeamManager myTeamManager = APImyTeamManager.getInstance();
        // The customer id takes precedence: ids "12","5" query the customer, "0","5" query
        // equipment 5 with the intervention id, and "0","0" pass an empty string to normalization.
        // Both ids must be integer strings.
        String response = Utils.normalizeToXML(
                Integer.parseInt(customerId) > 0 ? myTeamManager.getIntervencoesCliente(customerId) :
                        Integer.parseInt(equipmentId) > 0 ? myTeamManager.getIntervencoesEquipamento(equipmentId, interventionId) : "");


        Log.v(TAG, "Response: " + response);
        if (response != null && !response.trim().equalsIgnoreCase("")) {
            try {
                Log.v(TAG, "Parsing response...");
                // Error and Message are both required here; without either tag the splits run past
                // the array and the catch returns code -50.
                int error = Integer.parseInt(response.split("<Error>")[1].split("</Error>")[0]);
                String cs = "";
                if (response.contains("<Cs>")) {
                    cs = response.split("<Cs>")[1].split("</Cs>")[0];
                }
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
            // The empty-reply message uses a history-specific string resource rather than the
            // general connection error.
            return new ErrorMessage(1, -50, parent.getString(R.string.history_error_connection));
        }
    }

    @Override
    protected void onPostExecute(ErrorMessage result) {
        // Other activities get no callback.
        if (parent instanceof HistoryActivity) {
            ((HistoryActivity) parent).onGetData(result);
        }
    }
}
