package pt.brileza.android.gestechEquione.devicemanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;

/**
 * Network state of the device: checked before every call to the servers.
 */
public class OSManager {
	private static final String TAG = "OSManager";

	public enum ConnectionStatus {
		OK,
		NO_CONNECTION,
		NO_MOBILE_DATA
	}

	/**
	 * Receives the result of CheckConnection.
	 */
	public interface Callback {
		void onResult(ConnectionStatus status);
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when mobile data is switched on, whether or not it is connected now.
	 */
	public static boolean isMobileNetworkEnabled(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isDataEnabled();
	}

	public static void CheckConnection(FragmentActivity activity, boolean showMessage, boolean checkMobileData, Callback callback) {
		CheckConnection(activity, showMessage, checkMobileData, callback, false);
	}

	/**
	 * Gives callback the status once, on the UI thread: OK when connected; otherwise
	 * NO_MOBILE_DATA when checkMobileData is set and mobile data is off, else NO_CONNECTION. With
	 * showMessage, a status other than OK is also shown as no_mobile_data / no_connection.
	 * toSendReport tells the log that the check comes before sending the final report.
	 */
	public static void CheckConnection(FragmentActivity activity, boolean showMessage, boolean checkMobileData, Callback callback, boolean toSendReport) {
		ConnectionStatus status = ConnectionStatus.OK;
		if (!isConnected(activity.getApplicationContext())) {
			if (checkMobileData && !isMobileNetworkEnabled(activity.getApplicationContext()))
				status = ConnectionStatus.NO_MOBILE_DATA;
			else
				status = ConnectionStatus.NO_CONNECTION;
		}
		Log.v(TAG, "CheckConnection: ConnectionStatus." + status + (toSendReport ? " (report)" : ""));

		final ConnectionStatus result = status;
		activity.runOnUiThread(() -> {
			if (showMessage && result != ConnectionStatus.OK) {
				Utils.displayErrorMessage(R.string.attention,
						result == ConnectionStatus.NO_MOBILE_DATA ? R.string.no_mobile_data : R.string.no_connection,
						false, activity.getSupportFragmentManager());
			}
			callback.onResult(result);
		});
	}
}
