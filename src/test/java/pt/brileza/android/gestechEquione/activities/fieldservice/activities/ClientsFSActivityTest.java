/*
 * Runs ClientsFSActivity, the customer list, against a local StandInServer after writing the
 * preferences a logged-in, validated licence would leave. Setup points the domain and the licence
 * URL at the server's port and recreates an empty database file. It then builds the activity,
 * calls loadingData and waits in await until the adapter holds two customers. Each test goes
 * through openRow, which clicks a row and captures the intent started for a result, then feeds a
 * result back to drive the sync or close-day path. standIn reads the server's private fields to
 * check what was sent, and the server is stopped after each test.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activityListFieldServices;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import standin.StandInServer;

/**
 * The customer list after login (behind the licence check: the preferences a validation leaves), on the
 * data set that the stand-in of stubs/ serves on 127.0.0.1 and that the screen loads with its own LoadTask.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsFSActivityTest {

    /**
     * Started with port 0 in setup; its real port is read back through port() to build every URL
     * below.
     */
    private StandInServer server;
    private DatabaseManager db;
    private ClientsFSActivity activity;
    /**
     * The customer list: tests read rows through its adapter and click them with openRow.
     */
    private ListView list;

    @Before
    public void loggedInBehindTheLicenceCheck() throws Exception {
        // This test's application: the screens read the preferences through it.
        Values.appContext = RuntimeEnvironment.getApplication();
        Log.initialize(Values.appContext);
        Preferences.getCurrentDomain(Values.appContext); // the app's first read migrates the stored values
        server = StandInServer.start(0);
        // Both the current domain and the licence service URL are built from this base, so every
        // request reaches the local server.
        String address = "http://127.0.0.1:" + server.port();
        Preferences.setCurrentDomain(Values.appContext, address);
        Preferences.putString(Values.appContext, Preferences.LICENCE_URL, address + "/LicenceMobileServices/Licence_WebService.asmx");
        // Configured, not a demo, validated today, with a licence, key and credentials: the values
        // a successful validation leaves, so the screen opens as after login.
        Preferences.setConfigured(Values.appContext, true);
        Preferences.setIsDemo(Values.appContext, false);
        // Today's date in yyyy-MM-dd form, so the last validation is current whenever the test
        // runs.
        Preferences.setDateLastValidation(Values.appContext, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Preferences.setCurrentLicense(Values.appContext, "LIC-1");
        Preferences.setCurrentKey(Values.appContext, "KEY-1");
        Preferences.setCurrentUsername(Values.appContext, "tecnico");
        Preferences.setCurrentPassword(Values.appContext, "1234");
        // The same credentials are set on the VendorConfigurations singleton as well as in the
        // preferences.
        VendorConfigurations.getInstance().setUsername("tecnico");
        VendorConfigurations.getInstance().setPassword("1234");
        // Photos are looked up under this folder by intervention code; the sync test writes its
        // file beneath it.
        Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER = Values.appContext.getExternalFilesDir(null) + "/images/interventions/";
        db = DatabaseManager.getInstance();
        // Closed before the file is deleted, so the next open creates a new database from the
        // schema.
        db.close();
        File file = new File(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        file.delete();
        db.open(); // as the login leaves it: opened once, then closed
        db.close();

        // Nothing loaded yet: the empty text shows. The load error dialog's "try again" loads the data set.
        activity = Robolectric.buildActivity(ClientsFSActivity.class).setup().get();
        list = activity.findViewById(R.id.servicesListfields);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_servicesfields).getVisibility());
        // The load runs in a background task, so await keeps idling the looper until both
        // customers of the data set are in the adapter.
        activity.loadingData();
        await(() -> list.getAdapter().getCount() == 2);
    }

    @After
    public void stopStandIn() {
        // Closing the singleton as well lets the next setup delete and recreate the database file.
        server.stop();
        db.close();
    }

    @Test
    public void listShowsTheCustomersAndARowOpensTheirInterventions() {
        // getView with no recycled view builds the row for position 0, the first customer; the
        // second row's alert icon must be hidden.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Padaria Central", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
        assertEquals("Lisboa", ((TextView) row.findViewById(R.id.cityText)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageAlert).getVisibility()); // urgency 5 < 10
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.imageAlert).getVisibility());

        // Row 1 is the second customer, so the started intent must open its interventions with
        // client id 102.
        Intent opened = openRow(1);
        assertEquals(activityListFieldServices.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, opened.getIntExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 0));
    }

    @Test
    public void syncUploadsTheChangesAndPhotosThenReloads() throws Exception {
        // Intervention 1003, the second customer's only one, resolved on the device, with a photo.
        db.open();
        // These writes give the sync something to upload for 1003: its resolution and final
        // status, plus an attachment row not yet sent.
        db.saveIdTypeResolution(1003, 80, 90);
        db.saveFinalStatus(1003, 3);
        db.addInterventionAttachment("foto1", "jpg", "2025-06-02", "", 1003, "102", "", "");
        db.close();
        // The photo goes under the intervention's code folder and is named from the attachment's
        // name and extension, which is where the sync reads it from.
        File photo = new File(Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER + "AT2025000103/foto1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        // The interventions list hands back "2" (its sync menu).
        shadowOf(activity).receiveResult(openRow(1), Activity.RESULT_OK, new Intent().putExtra(Values.EXTRA_OPEN_MENUS, "2"));
        await(() -> list.getAdapter().getCount() == 1);

        // The server records each upload body and each received file. Exactly one upload must
        // carry intervention 1003, and the photo must arrive under its file name with the bytes
        // written above.
        List<String> uploads = standIn("uploads");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).contains("<INTERVENCAO ID_INTERVENCAO=\"1003\""));
        Map<String, String> files = standIn("files");
        assertEquals("AQID", files.get("foto1.jpg"));
        db.open();
        assertTrue(db.isSynchronized()); // the photo is marked sent and is not sent again
        db.close();
    }

    @Test
    public void closeDayReachesTheServerAndTheMapCloses() {
        // The extra "1" returned for the first customer's row starts the close-day path. Its
        // outcome is reported through a DialogFragment tagged errorDialog, which await waits for.
        shadowOf(activity).receiveResult(openRow(0), Activity.RESULT_OK, new Intent().putExtra(Values.EXTRA_OPEN_MENUS, "1"));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorDialog")).getDialog();
        // The message must contain the server's close-day text, and the map id reads -1 once the
        // day is closed.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("fechado"));
        db.open();
        assertEquals(-1, db.getMapIdFS());
        db.close();
        // Confirming the dialog and idling the looper must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private Intent openRow(int position) {
        // Clicks the row view built for position, passing position as both position and id. It
        // returns the intent the activity then started for a result, and throws if none was
        // started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @SuppressWarnings("unchecked")
    private <T> T standIn(String field) throws Exception {
        // Reads a private field of the server by reflection and casts it to whatever type the
        // caller assigns it to, so a wrong type fails only at that assignment.
        Field f = StandInServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(server);
    }

    /** Runs the main looper while the tasks work in the background, until done (at most 30 s). */
    private static void await(BooleanSupplier done) {
        // Polls done every 20 ms and idles the main looper each time, so results that background
        // tasks post can run. It fails with "timed out" once the deadline passes and restores the
        // interrupt flag if the sleep is interrupted.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
