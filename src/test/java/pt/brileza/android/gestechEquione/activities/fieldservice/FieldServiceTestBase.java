package pt.brileza.android.gestechEquione.activities.fieldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.DatesUtils;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import standin.StandInServer;

/**
 * Behind the licence check: the preferences a successful validation leaves point at the sales stand-in
 * on 127.0.0.1, whose data set the customer list loads through its own LoadTask. Then the screens are
 * followed as a user would, one started activity after the other.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FieldServiceTestBase {

    protected StandInServer server;
    protected ClientsFSActivity customers;

    @Before
    public void loadDataSet() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Values.appContext = c; // as the screens set it
        // The device's part: permissions granted, ML Kit started by its provider
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MlKitContext.initializeIfNeeded(c);
        server = StandInServer.start(0);
        String address = "http://127.0.0.1:" + server.port();
        Preferences.getConfigured(c);
        Preferences.setCurrentDomain(c, address);
        Preferences.putString(c, Preferences.LICENCE_URL, address + "/LicenceMobileServices/Licence_WebService.asmx");
        Preferences.setCurrentLicense(c, "LIC-1");
        Preferences.setCurrentKey(c, "KEY-1");
        Preferences.setCurrentUsername(c, "tecnico");
        Preferences.setCurrentPassword(c, "1234");
        Preferences.setConfigured(c, true);
        Preferences.setIsDemo(c, false);
        Preferences.setDateLastValidation(c, DatesUtils.getCurrentDate("yyyy-MM-dd"));
        // The singleton keeps the first test's file: each test starts on an empty one there
        DatabaseManager.getInstance().close();
        new File(DatabaseHelper.DATABASE_NAME).delete();
        customers = Robolectric.buildActivity(ClientsFSActivity.class).setup().get();
        customers.loadingData();
        waitFor(() -> list(customers, R.id.servicesListfields).getCount() == 2);
    }

    @After
    public void stopStandIn() {
        server.stop();
        DatabaseManager.getInstance().close();
    }

    /** The interventions of the first customer (Padaria Central, 101). */
    protected activityListFieldServices interventions() {
        shadowOf(list(customers, R.id.servicesListfields)).performItemClick(0);
        return next(customers, activityListFieldServices.class);
    }

    /** Its first intervention (1001: EXT-0001, EXT-0002). */
    protected ActivityController<activity_intervention_service> intervention() {
        activityListFieldServices interventions = interventions();
        list(interventions, R.id.servicesListfields).getChildAt(0).performClick();
        return start(interventions, activity_intervention_service.class);
    }

    /** Types a code in the intervention's field and submits it. */
    protected static void submit(activity_intervention_service service, String code) {
        text(service, R.id.autocomplete_list).setText(code);
        service.findViewById(R.id.createNew).performClick();
        idle();
    }

    /** The work screen of EXT-0001, once its code is accepted. */
    protected ActivityController<activity_interventionDoIt> doIt() throws Exception {
        activity_intervention_service service = intervention().get();
        submit(service, "EXT-0001");
        waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        return start(service, activity_interventionDoIt.class);
    }

    /** Runs what is due on the main thread, drawing frames included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    /** Hands the result of the last activity started for a result back to its caller. */
    protected static void result(Activity caller, int code, Intent data) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, code, data);
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message() {
        idle();
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    protected static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The texts shown under a view, joined by "|"; a list's rows as its adapter draws them. */
    protected static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ListView)
            for (int i = 0; i < ((ListView) v).getCount(); i++)
                s.append(shown(((ListView) v).getAdapter().getView(i, null, (ViewGroup) v)));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s.append(shown(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    protected static String sql(String query) throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        if (!db.isOpen())
            db.open();
        ArrayList<String[]> rows = db.queryDatabase(query);
        return rows.size() > 1 ? rows.get(1)[0] : "";
    }
}
