/*
 * Checks ValidateAndroidTask.validationOverLimit and the result-code handlers of LoginActivity and
 * SettingsFlipperActivity. The limit test stores a last-validation date some days from today as
 * yyyy-MM-dd and returns the method's verdict. The dialog tests call a handler with each code and
 * compare the message of the latest dialog with the expected string. setUp sets Values.appContext
 * and grants the manifest's permissions before any screen is built.
 */
package pt.brileza.android.gestechEquione.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.IntConsumer;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.ValidateAndroidTask;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * The rules the login and activation jobs rest on: the two-day validation limit, and the dialog each
 * result code of the licence, request and load tasks shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRulesTest {

    /**
     * The Robolectric application, used for preferences, strings and permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Values.appContext = app;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Test
    public void validationIsOverTheLimitAfterTwoDaysOrWithoutADate() {
        // null stores an empty date, which counts as over the limit.
        assertTrue(overLimit(null));
        // Today and up to two days back are inside the limit; three days back is over.
        assertFalse(overLimit(0));
        assertFalse(overLimit(-2));
        assertTrue(overLimit(-3));
        assertTrue(overLimit(1)); // a date in the future is not a valid last validation
    }

    @Test
    public void loginShowsTheDialogOfEachResultCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Codes and string resources alternate; -1 and -2 both expect the invalid licence message.
        assertDialogs(login::validateTaskResult, -1, R.string.invalid_license, -2, R.string.invalid_license,
                -3, R.string.invalid_device, -4, R.string.error_activating_license);
        assertDialogs(login::requestLicenseMobileUserTaskResult, -1, R.string.error_communication_key,
                -2, R.string.error_license_not_exists, -3, R.string.error_mobile_key, -5, R.string.error_user_pass,
                -9, R.string.error_requesting_license);
        assertDialogs(login::checkCredentialsResult, -1, R.string.error_checking_credentials, -2, R.string.wrong_credentials);
        // For the load handler, -1 and -6 both expect the download_data string.
        assertDialogs(login::loadDataResult, -1, R.string.download_data, -2, R.string.error_invalid_license,
                -3, R.string.error_invalid_access_key, -4, R.string.error_file_not_found,
                -5, R.string.error_data_to_integrate, -6, R.string.download_data);
    }

    @Test
    public void activationShowsTheDialogOfEachResultCode() {
        SettingsFlipperActivity setup = Robolectric.buildActivity(SettingsFlipperActivity.class).setup().get();
        assertDialogs(setup::validateTaskResult, -1, R.string.error_validating_license, -2, R.string.error_validating_license,
                -3, R.string.error_validating_device, -4, R.string.error_activating_license);
        assertDialogs(setup::requestLicenseMobileUserTaskResult, -1, R.string.error_communication_key,
                -2, R.string.error_license_not_exists, -3, R.string.error_mobile_key, -5, R.string.error_user_pass,
                -9, R.string.error_requesting_license);
        // After every failure code the setup screen still reports the app as not configured.
        assertFalse(Preferences.getConfigured(app));
    }

    /** Pairs of result code and the string its dialog shows. */
    private void assertDialogs(IntConsumer result, int... codesAndMessages) {
        // Steps by two: each even index is a result code and the next one its expected string
        // resource.
        for (int i = 0; i < codesAndMessages.length; i += 2) {
            result.accept(codesAndMessages[i]);
            // Idling runs a dialog that the handler posts to the main looper before its message is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // android.R.id.message is the message view of a standard AlertDialog.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("code " + codesAndMessages[i], app.getString(codesAndMessages[i + 1]), message.getText().toString());
        }
    }

    /** validationOverLimit with the last validation that many days from today (null: none). */
    private boolean overLimit(Integer days) {
        // Today in the default time zone, moved by the given number of days: -3 gives the day
        // three days before today.
        Calendar date = Calendar.getInstance();
        if (days != null)
            date.add(Calendar.DAY_OF_MONTH, days);
        // Locale.ROOT keeps the date in plain digits whatever the device locale.
        Preferences.setDateLastValidation(app, days == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date.getTime()));
        return ValidateAndroidTask.validationOverLimit();
    }
}
