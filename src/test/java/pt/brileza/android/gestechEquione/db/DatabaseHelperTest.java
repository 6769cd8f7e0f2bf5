/*
 * Opens DatabaseHelper's writable database on the Robolectric application and checks that creation
 * leaves version 86 and a table for every name in UPLOAD_TABLES.
 */
package pt.brileza.android.gestechEquione.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/** The schema of DatabaseHelper and every patch of Patches builds on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void freshDatabaseHasFullSchemaAtVersion86() {
        Values.appContext = RuntimeEnvironment.getApplication();
        Log.initialize(Values.appContext);
        // getWritableDatabase runs the helper's creation and upgrade steps, so the version read
        // next is the one the helper ends on.
        SQLiteDatabase db = new DatabaseHelper(Values.appContext).getWritableDatabase();
        assertEquals(86, db.getVersion());
        for (String table : DatabaseHelper.UPLOAD_TABLES) {
            // Each name is trimmed before the lookup, and a missing table fails with its name as
            // the assertion message.
            try (Cursor c = db.rawQuery("select 1 from sqlite_master where type='table' and name=?", new String[]{table.trim()})) {
                assertTrue(table, c.moveToFirst());
            }
        }
        db.close();
    }
}
