/*
 * Requests a domain address from the web service in the background, pulls a result code and a
 * message out of the raw XML text by string splitting, and hands both to a SettingsFlipperActivity
 * parent on the UI thread. The message field is filled in doInBackground and read in
 * onPostExecute, so it carries the address from one step to the other.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.SettingsFlipperActivity;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Return domain address for settings purpose
 * <p>
 * <b>PT</b>: Retorna o domínio para as definições
 */
public class GetDomainAddressTask extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "GetDomainAddressTask";
    private String message;
    private final FragmentActivity parent;

    public GetDomainAddressTask(FragmentActivity parent) {
        this.parent = parent;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the only argument used; a null reply is treated as a communication failure
        // with code -1.
        String domain = WebServiceManager.getInstance().getDomainAddress(params[0]);
        if(domain == null) {
            Log.e(TAG, "An error occurred requesting get domain address.", null);
            return -1;
        }

        Integer resultCode = 0;
        // Takes the text between the first opening and closing tag, so
        // "<ResultCode>2</ResultCode>" gives 2; with no tag the code stays 0.
        if (domain.contains("<ResultCode>")) {
            resultCode = Integer.parseInt(domain.split("<ResultCode>")[1].split("</ResultCode>")[0]);
        }
        if (domain.contains("<Message>")) {
            message = domain.split("<Message>")[1].split("</Message>")[0];
        }
        if(resultCode == 0) {
            // A zero code with no message still counts as a failure, returned as -1 just like a
            // null reply.
            if(message == null || message.isEmpty()) {
                Log.v(TAG, "Domain address requested successfully but domain is empty.");
                return -1;
            } else {
                Log.v(TAG, "Domain address requested successfully.");
                return resultCode;
            }
        } else {
            Log.e(TAG, "Error requesting license mobile user: " + domain, null);
            return resultCode;
        }
    }

    @Override
    protected void onPostExecute(Integer resultCode) {

        // Only a SettingsFlipperActivity parent receives the result; any other parent gets no
        // callback.
        if(parent instanceof SettingsFlipperActivity) ((SettingsFlipperActivity) parent).getDomainAddressTaskResult(resultCode, message);

    }
}
