/*
 * Asks the web service for a license mobile user from license, username and password, and reports
 * an integer result to SettingsFlipperActivity or LoginActivity. The code is -9 when the service
 * returns null, the number inside an <Error> tag when one is present, and 0 otherwise. On 0 the
 * four arguments are copied into the task's fields.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.activities.SettingsFlipperActivity;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class RequestLicenseMobileUserTask extends AsyncTask<String, Void, Integer> {

	private static final String TAG = "RequestLicenseMobileUserTask";
	String key = "", license = "", username = "", password = "", message = "";
	private final FragmentActivity parent;

	public RequestLicenseMobileUserTask(FragmentActivity parent) {
		super();
		this.parent = parent;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Integer result = 0;
		WebServiceManager service = WebServiceManager.getInstance();
		// Arguments are read by position: license, username, password, and on success a fourth
		// value stored as the key.
		String response = service.requestLicenseMobileUser(params[0], params[1], params[2]);

		if (response == null) {
			result = -9;
			Log.e(TAG, "An error occurred requesting a license mobile user.", null);
			return result;
		}
		else {
			if(response.contains("<Error>")) {
				// Takes the text between the first <Error> and </Error>, so a reply containing
				// <Error>3</Error> gives 3; text that is not a number makes parseInt throw, and
				// that is not caught here.
				String errorString = response.split("<Error>")[1].split("</Error>")[0];
				result = Integer.parseInt(errorString);
			}
		}

		// A reply with no <Error> tag, or one holding 0, counts as success; only then is params[3]
		// read, so success needs four arguments.
		if(result == 0) {
			license = params[0];
			username = params[1];
			password = params[2];
			key = params[3];
			Log.v(TAG, "License mobile user requested successfully.");
		}
		else {
			Log.e(TAG, "Error requesting license mobile user: " + response, null);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(parent instanceof SettingsFlipperActivity) {
			((SettingsFlipperActivity) parent).requestLicenseMobileUserTaskResult(result);
		}
		// Not an else-if, so each type check is made on its own.
		if(parent instanceof LoginActivity) {
			((LoginActivity) parent).requestLicenseMobileUserTaskResult(result);
		}
	}
}
