/*
 * Uploads one document attachment to the web service together with the current operator's two data
 * values read from the local database. It then parses the <Error> and <Message> tags of the
 * normalized reply. On a non-negative error code it updates the attachment's description locally
 * and returns a success ErrorMessage (type 2); otherwise it returns type 1. The result goes to the
 * first of four activity types that matches the parent.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.activities.fieldservice.PrintFS_PreviewReports;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activityListFieldServices;
import pt.brileza.android.gestechEquione.activities.fieldservice.activity_close_evaluation;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class UploadDocument extends AsyncTask<String, Void, ErrorMessage> {

    private static final String TAG = "UploadDocument";
    private DatabaseManager dbManager;
    private final FragmentActivity parent;

    public UploadDocument(FragmentActivity parent) {
        this.parent = parent;
    }

    @Override
    protected ErrorMessage doInBackground(String... params) {

        // Eight positional arguments are required; they are passed on to the service in a
        // different order than they arrive.
        String attachment_id = params[0];
        String description = params[1];
        String type = params[2];
        String date = params[3];
        String id = params[4];
        String entity_id = params[5];
        String attachment = params[6];
        String extension = params[7];

        dbManager = DatabaseManager.getInstance();
        if (!dbManager.isOpen())
            dbManager.open();

        //GET OPERATOR DATA, USERNAME AND ID
        ArrayList<String> operator_data = dbManager.getOperatorData(Preferences.getCurrentUsername(Values.appContext));
        String operatorFirst;
        String operatorSecond;
        // Both operator values are used only when the list has at least two entries; otherwise
        // both are sent as empty strings.
        if (operator_data != null && operator_data.size() > 1) {
            operatorFirst = operator_data.get(0);
            operatorSecond = operator_data.get(1);
        } else {
            operatorSecond = "";
            operatorFirst = "";
        }
        // The database is closed before the network call and opened again below only on the
        // success path.
        dbManager.close();


        //SEND DATA
        String fullResponse = null;
        WebServiceManager wsManager = WebServiceManager.getInstance();

        // The second operator value is passed before the first, matching the order the service
        // method takes its arguments.
        fullResponse = wsManager.uploadDocument(entity_id, id, extension, attachment_id, attachment, description, type, date, operatorSecond, operatorFirst);

        String response = null;
        ErrorMessage res = null;

        //VERIFY RESPONSE
        fullResponse = Utils.normalizeToXML(fullResponse);
        Log.v(TAG, "Response: " + fullResponse);
        if (fullResponse == null) {
            res = new ErrorMessage(1, -50, "Null response from the webservice");
            Log.e(TAG, "An error occurred uploading document.", null);
        } else {
            try {
                String token = "<Error>";
                String token2 = "</Error>";
                // The tag here is <Error> in mixed case, and the lookup is case-sensitive, so a
                // reply using <ERROR> fails parsing and returns -5.
                response = fullResponse.split(token)[1].split(token2)[0];
                int iResult = Integer.parseInt(response);
                String task_message = "";
                //GET MESSAGE TO PASS TO TASK
                String token3 = "<Message>";
                String token4 = "</Message>";
                // A reply without a <Message> tag throws here and returns -5 even if the error
                // code was valid.
                task_message = fullResponse.split(token3)[1].split(token4)[0];

                // Zero and positive codes both count as success; a code of 2 yields
                // ErrorMessage(2, 2, message).
                if (iResult >= 0) {
                    //If is saved in webservice, then updates the flag on the intervention as saved into webservice.
                    if (!dbManager.isOpen())
                        dbManager.open();
                    try {
                        // attachment_id must be numeric; a failure here is logged only, and the
                        // result still reports success.
                        dbManager.updateAttachment(Integer.parseInt(attachment_id), description);
                    } catch (Exception e) {
                        Log.e(TAG, "Error updating photo", e);
                    }

                    //Showed allright message if everything ok
                    res = new ErrorMessage(2, iResult, task_message);
                } else {
                    //wrong message
                    res = new ErrorMessage(1, iResult, task_message);
                }
            } catch (Exception e) {
                Log.e(TAG, "An error parsing response.", e);
                // Any parse failure, a missing tag or a non-numeric code, gives -5 with an empty
                // message.
                res = new ErrorMessage(1, -5, "");
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(ErrorMessage result) {
        // Each branch returns after its callback, so only the first matching activity type is
        // notified.
        if (parent instanceof activity_close_evaluation) {
            ((activity_close_evaluation) parent).uploadDocumentsResult(result);
            return;
        }
        if (parent instanceof PrintFS_PreviewReports) {
            ((PrintFS_PreviewReports) parent).uploadDocumentsResult(result);
            return;
        }
        if (parent instanceof ClientsFSActivity) {
            ((ClientsFSActivity) parent).uploadDocumentsResult(result);
            return;
        }
        if (parent instanceof activityListFieldServices) {
            ((activityListFieldServices) parent).uploadDocumentsResult(result);
        }
    }
}
