/*
 * Sends one log message, the first string argument, to the web service in the background, logs any
 * exception, and returns the reply, which stays null when the call fails.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class MobileCommunicationLogTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "MobileCommunicationLogTask";

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		WebServiceManager wsManager = WebServiceManager.getInstance();
		String message = params[0];

		try {
			response = wsManager.sendMobileCommunicationLog(message);
			Log.v(TAG, "Response: " + response);
		}
		catch (Exception e) {
			// The exception is logged but not rethrown, so a failed send ends with a null result.
			Log.e(TAG, "Ignoring error... ", e);
		}

		return response;
	}
}
