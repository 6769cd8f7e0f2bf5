/*
 * Two Robolectric tests of what happens at application start. The first clears Log's static fields
 * and Values.appContext, runs Application.onCreate again, and checks that both come back by
 * writing a log line and reading it from log.txt. The second registers CarHost under the authority
 * CarConnection queries, changes the type it reports and sends the update broadcast, then polls
 * the main looper until SettingsFlipperActivity starts AndroidAutoBlockActivity and, after the
 * connection ends, until that screen finishes.
 */
package pt.brileza.android.gestechEquione.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * What the application does at its start: the log and the app context are ready before any screen, and a
 * car connection reported by androidx.car.app's CarConnection (its content provider, queried again on
 * its update broadcast) blocks the app until it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The car host's connection provider, as CarConnection queries it. */
    public static class CarHost extends ContentProvider {
        /**
         * Written by the test and read in query on CarConnection's own thread, hence volatile;
         * static because the provider instance is created by Robolectric, not by the test.
         */
        static volatile int type;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row in one column, CarConnectionState, holding the current type.
            MatrixCursor cursor = new MatrixCursor(new String[]{"CarConnectionState"});
            cursor.addRow(new Object[]{type});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theApplicationSetsUpTheLogAndTheContextForAnyFirstScreen() throws Exception {
        // Nulling these private statics by reflection makes onCreate build the log again instead
        // of keeping one made earlier in the same process.
        for (String name : new String[]{"logInstance", "logFile"}) {
            Field field = Log.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Values.appContext = null;
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once; this second call is the one checked, after
        // the reset above.
        app.onCreate();
        assertEquals(app, Values.appContext);
        Log.v("AppStartTest", "first line");
        // The log file is looked for at the root of the app's external files directory.
        String log = new String(Files.readAllBytes(new File(app.getExternalFilesDir(""), "log.txt").toPath()));
        assertTrue(log, log.contains("first line"));
    }

    @Test
    public void aCarConnectionBlocksTheAppUntilItEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the screen is built, so the connection query can find the provider
        // from the start.
        Robolectric.setupContentProvider(CarHost.class, "androidx.car.app.connection");
        SettingsFlipperActivity screen = Robolectric.buildActivity(SettingsFlipperActivity.class).setup().get();

        CarHost.type = 2; // CONNECTION_TYPE_PROJECTION
        app.sendBroadcast(new Intent("androidx.car.app.connection.action.CAR_CONNECTION_UPDATED"));
        Intent[] block = new Intent[1];
        // The lambda stores the intent in a one-element array because it cannot assign a local
        // variable; the poll ends on the first started activity.
        waitUntil(() -> (block[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(AndroidAutoBlockActivity.class.getName(), block[0].getComponent().getClassName());

        // Built from the captured intent so the blocking screen receives what was sent to it.
        AndroidAutoBlockActivity blocker = Robolectric.buildActivity(AndroidAutoBlockActivity.class, block[0]).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.android_auto_block), ((TextView) dialog.findViewById(R.id.block_message)).getText().toString());
        // Back is swallowed: the blocking screen stays open while the car connection lasts.
        blocker.onBackPressed();
        assertFalse(blocker.isFinishing());

        CarHost.type = 0; // CONNECTION_TYPE_NOT_CONNECTED
        app.sendBroadcast(new Intent("androidx.car.app.connection.action.CAR_CONNECTION_UPDATED"));
        // Fails through waitUntil's timeout if the screen never finishes after the connection
        // ends.
        waitUntil(blocker::isFinishing);
    }

    /** Runs the main looper until the condition holds (CarConnection queries on its own thread). */
    private static void waitUntil(BooleanSupplier condition) {
        // Ten-second deadline; the condition is tested before each idle, so an already true
        // condition returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
