/*
 * Writes one row to the PWD_LOG_USERACTION table for a user action, stamped with the current local
 * date and time. It opens a fresh DatabaseHelper on Values.appContext, closes the database on both
 * success and failure, and logs and rethrows every error under the caller's tag.
 */
package pt.brileza.android.gestechEquione.activities;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

public class LogRegistActions {

    public static void addElement(int userId, String tag, String notes, String action, int usableId) throws Exception {

        ContentValues contentValues= new ContentValues();

        Calendar cal = Calendar.getInstance();
        // HH gives a 24-hour time such as 14:05:09, while the date below uses yyyy-MM-dd.
        SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = timeSdf.format(cal.getTime());
        Date c = new Date();

        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateSdf.format(c);

        contentValues.put("PWD_LOG_USER_ID", userId);
        contentValues.put("PWD_LOG_TAG", tag);
        contentValues.put("PWD_LOG_USABLE_ID", usableId);
        contentValues.put("PWD_LOG_NOTES", notes);
        contentValues.put("PWD_LOG_DATE", currentDate);
        contentValues.put("PWD_LOG_TIME", currentTime);
        contentValues.put("PWD_LOG_ACTION", action);
        // The three spare columns are always filled with empty strings.
        contentValues.put("PWD_LOG_USABLE_1", "");
        contentValues.put("PWD_LOG_USABLE_2", "");
        contentValues.put("PWD_LOG_USABLE_3", "");

        // Values.appContext is set in GestechApplication.onCreate and must be set before this
        // call.
        DatabaseHelper bDb = new DatabaseHelper(Values.appContext);
        SQLiteDatabase db;
        try {
            db = bDb.getWritableDatabase();
        } catch (SQLException e) {
            Log.e(tag, "An error occurred opening database.", e);
            throw e;
        }

        try {
            long l = db.insert("PWD_LOG_USERACTION", null, contentValues);
            // insert returns -1 on failure instead of throwing, so that value is turned into an
            // exception to reach the same close, log and rethrow path.
            if (l == -1) {
                throw new Exception();
            }
            db.close();
        } catch (Exception e){
            // The check is needed because the exception may come from the close call itself.
            if (db.isOpen()) db.close();
            Log.e(tag, "An error occurred inserting into PWD_LOG_USERACTION", e);
            throw e;
        }
    }
}
