/*
 * Drives OSManager's connectivity checks under Robolectric by changing two inputs: the shadowed
 * ConnectivityManager's active network and the TelephonyManager's mobile-data switch. After each
 * change it reads both the direct predicates and the statuses that CheckConnection hands its
 * callback. The check helper collects those statuses and idles the main looper, so posted work and
 * dialogs have run before the list is read. Each block changes one input from the state the
 * previous block left, so the wifi, no-network and data-switch cases all build on one activity and
 * must stay in this order.
 */
package pt.brileza.android.gestechEquione.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.devicemanager.OSManager.ConnectionStatus;
import pt.brileza.android.gestechEquione.utils.Log;

/** OSManager reads the connectivity and telephony services and reports one status per check. */
@RunWith(RobolectricTestRunner.class)
public class OSManagerTest {

    @Test
    public void statusFollowsTheNetworkAndTheMobileDataSwitch() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Log.initialize(activity.getApplicationContext());
        // Both services are fetched once; their shadows are reconfigured below, and OSManager sees
        // the changes through the same activity.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(OSManager.isConnected(activity));
        assertEquals(List.of(ConnectionStatus.OK), check(activity, false, true));

        // With no active network, the result depends on checkMobileData: with data off, checking
        // gives NO_MOBILE_DATA, while skipping the check gives NO_CONNECTION for the same state.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(tm).setDataEnabled(false);
        assertFalse(OSManager.isConnected(activity));
        assertFalse(OSManager.isMobileNetworkEnabled(activity));
        assertEquals(List.of(ConnectionStatus.NO_MOBILE_DATA), check(activity, false, true));
        assertEquals(List.of(ConnectionStatus.NO_CONNECTION), check(activity, false, false));

        // Data is switched on but there is still no network, so the check falls back to
        // NO_CONNECTION; with showMessage false, no alert dialog may have been shown.
        shadowOf(tm).setDataEnabled(true);
        assertTrue(OSManager.isMobileNetworkEnabled(activity));
        assertEquals(List.of(ConnectionStatus.NO_CONNECTION), check(activity, false, true));
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());

        // asked to, it shows why
        shadowOf(tm).setDataEnabled(false);
        // With showMessage true, the status is unchanged and the shown dialog's message must equal
        // the no_mobile_data string resource.
        assertEquals(List.of(ConnectionStatus.NO_MOBILE_DATA), check(activity, true, true));
        assertEquals(activity.getString(R.string.no_mobile_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The statuses that one CheckConnection gives its callback. */
    private static List<ConnectionStatus> check(FragmentActivity activity, boolean showMessage, boolean checkMobileData) {
        List<ConnectionStatus> results = new ArrayList<>();
        OSManager.CheckConnection(activity, showMessage, checkMobileData, results::add);
        // Idling the main looper runs whatever CheckConnection posted to the main thread, so the
        // callback's statuses are in results before it is returned.
        shadowOf(activity.getMainLooper()).idle();
        return results;
    }
}
