/*
 * End-to-end tests of the login, setup and settings screens against a StandInServer on a free
 * local port. setUp points the licence URL at it and empties the database; start records each
 * screen it builds as the activity the type, click, menu and dialog helpers act on. Server calls
 * run on background threads, so results are awaited with waitUntil, which idles the main looper
 * every 20 ms until the expected dialog, toast or started activity appears or 30 seconds pass.
 * communicationLogs reads the server's private log field to see which calls reached it.
 */
package pt.brileza.android.gestechEquione.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.DatesUtils;
import pt.brileza.android.gestechEquione.utils.DialogPasswordNumeracao;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import standin.StandInServer;

/**
 * The jobs of the login, setup and settings screens, each run from its screen as a user would, against
 * the stand-in web services of stubs/ started on 127.0.0.1. The licence service always refuses; what
 * lies behind the licence check starts from the preferences a successful validation leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The Robolectric application, for preferences and strings.
     */
    private Application app;
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server.
     */
    private StandInServer server;
    /**
     * Base URL of that server, used for the licence URL and, in validated, for the sales domain.
     */
    private String address;
    /**
     * The screen the helpers act on, replaced by each call to start.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Values.appContext = app;
        // Called for that first read before any test writes a preference.
        Preferences.getConfigured(app); // the app's first read migrates the stored preferences
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Port 0 lets the system pick a free port, read back through port().
        server = StandInServer.start(0);
        address = "http://127.0.0.1:" + server.port();
        Preferences.putString(app, Preferences.LICENCE_URL, address + "/LicenceMobileServices/Licence_WebService.asmx");
        DatabaseManager db = DatabaseManager.getInstance();
        db.open();
        // The database is a shared singleton, so it is emptied for each test; otherwise rows left
        // by an earlier test would change what login finds.
        db.clearDatabase();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp starts its own.
        server.stop();
    }

    @Test
    public void freshInstallOpensSetupOnItsWelcomePage() {
        LoginActivity login = start(LoginActivity.class, null);
        TextView version = login.findViewById(R.id.textViewVersion);
        assertEquals("Version: 2.0.0.3", version.getText().toString());

        // With no configuration stored, LoginActivity starts setup on its own, before any user
        // action.
        Intent setup = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingsFlipperActivity.class.getName(), setup.getComponent().getClassName());
        SettingsFlipperActivity flipper = start(SettingsFlipperActivity.class, setup);
        // The flipper's first page is the welcome layout.
        assertEquals(R.id.welcomeLayout, ((android.widget.ViewFlipper) flipper.findViewById(R.id.flipperWid)).getCurrentView().getId());
    }

    @Test
    public void activationIsRefusedByTheLicenceService() {
        start(SettingsFlipperActivity.class, null);
        click(R.id.fullButton);
        click(R.id.continueButton);
        // Continuing with empty fields is refused on the screen itself, so the dialog is there at
        // once without waiting.
        assertEquals(app.getString(R.string.incomplete_settings), dialogMessage());

        type(R.id.licenseText, "LIC-0001");
        type(R.id.keyText, "KEY-0001");
        type(R.id.usernameText, "tecnico");
        type(R.id.passwordText, "1234");
        click(R.id.continueButton);
        // The server's answer comes back on a background thread, so the dialog appears only while
        // waitUntil idles the looper.
        waitForDialog(R.string.error_license_not_exists);
        // A refused activation leaves the app unconfigured.
        assertFalse(Preferences.getConfigured(app));
    }

    @Test
    public void licenceRequestReachesTheLicenceServiceThatRefusesIt() {
        start(SettingsFlipperActivity.class, null);
        click(R.id.fullButton);
        // The radio switches the form to a licence request.
        click(R.id.newRadio);
        type(R.id.nameText, "Rui Almeida");
        type(R.id.mailText, "rui@example.pt");
        type(R.id.phoneText, "912000000");
        click(R.id.continueButton);
        waitForDialog(R.string.error_requesting_license);
        // The server log proves the request got there; on failure the log itself is the assertion
        // message.
        assertTrue(communicationLogs(), communicationLogs().contains("askForAndroidLicense refused"));
        // The entered name is still in the form after the refusal.
        assertEquals("Rui Almeida", ((TextView) activity.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void demoIsRefusedByTheLicenceService() {
        start(SettingsFlipperActivity.class, null);
        click(R.id.demoButton);
        waitForDialog(R.string.error_loding_demo_configs);
        assertFalse(Preferences.getConfigured(app));
        // A refused demo leaves the setup screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginAsksForAValidationThatTheLicenceServiceRefuses() {
        start(LoginActivity.class, null);
        click(R.id.loginButton);
        // Empty credentials are refused on the screen, before any server call.
        assertEquals(app.getString(R.string.wrong_credentials), dialogMessage());

        type(R.id.usernameText, "tecnico");
        type(R.id.passwordText, "1234");
        click(R.id.loginButton);
        // With no last validation stored, login first asks to validate; the positive button starts
        // that validation.
        assertEquals(app.getString(R.string.error_check_validation), dialogMessage());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(R.string.error_license_not_exists);
        // A refused validation stores no validation date.
        assertTrue(Preferences.getDateLastValidation(app).isEmpty());
    }

    @Test
    public void loginBehindTheCheckLoadsTheDataAndOpensTheMap() {
        // Preferences that let login skip the licence check and reach the sales domain on the
        // server.
        validated();
        LoginActivity login = start(LoginActivity.class, null);
        type(R.id.usernameText, "tecnico");
        type(R.id.passwordText, "1234");
        click(R.id.loginButton);
        // With an empty database, this first login shows no_data instead of opening the map.
        assertEquals(app.getString(R.string.no_data), dialogMessage());

        // What a successful validation calls next
        login.validateTaskResult(0);
        Intent map = waitForStart(login);
        assertEquals(ClientsFSActivity.class.getName(), map.getComponent().getClassName());
        // The field-service id 500 and the store "LX" come from the data the server returned.
        assertEquals(500, map.getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, -1));
        assertEquals("LX", Preferences.getCurrentStore(app));
        // The server log shows the "CWT" call that the load made.
        assertTrue(communicationLogs(), communicationLogs().contains("CWT"));

        // Offline login: the operator is now in the database
        click(R.id.loginButton);
        // No wait here: the operator row is now local, so the second login starts the map at once.
        assertEquals(ClientsFSActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSaveAndDownloadTheTemplates() {
        start(ConfigurationsActivity.class, null);
        click(R.id.backupDomainCheckbox);
        click(R.id.saveButton);
        // Checking the backup domain with none defined blocks saving.
        assertEquals(app.getString(R.string.error_backup_domain_undefined), dialogMessage());

        // The second click unchecks it, so saving is no longer blocked.
        click(R.id.backupDomainCheckbox);
        type(R.id.carPlateField, "11-AA-22");
        // The templates are fetched from the login URL held by VendorConfigurations, set here to
        // the server.
        VendorConfigurations.getInstance().setLoginUrl(address);
        ((android.widget.Spinner) activity.findViewById(R.id.printerSpinner)).setSelection(3);
        assertEquals("Descarregar modelos de impressão", ((TextView) activity.findViewById(R.id.buttonDownloadTemplates)).getText().toString());
        click(R.id.buttonDownloadTemplates);
        waitUntil(() -> "Templates carregados com sucesso!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The chosen printer is already stored before Save is pressed.
        assertEquals(3, Preferences.getPrinter(app));
        // The downloaded template is written under Templates in the external files directory.
        assertTrue(new File(app.getExternalFilesDir(null), "Templates/DOC.frm").exists());

        click(R.id.saveButton);
        assertEquals("11-AA-22", Preferences.getCarPlate(app));
        assertFalse(Preferences.getUseBackupDomain(app));
        // Saving stores the plate, leaves the backup domain off and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutPrivacyAndResetApp() throws Exception {
        Preferences.setCurrentLicense(app, "LIC-0001");
        Preferences.setCurrentUsername(app, "tecnico");
        LoginActivity login = start(LoginActivity.class, null);
        menu(R.id.menu_about);
        // The about dialog's custom view is a TextView holding the version, licence and device id.
        String about = ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
        assertTrue(about, about.contains("Version 2.0.0.3") && about.contains("LIC-0001")
                && about.contains(Preferences.getCurrentID(app)));

        menu(R.id.menu_privacy);
        // Privacy opens its page through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());

        DatabaseManager db = DatabaseManager.getInstance();
        // Stores the password that resetting the app asks for.
        db.addElement(new ArrayList<>(Arrays.asList("9876")), new ArrayList<>(Arrays.asList("PASSWORD_NUMERACAO")), "POS_CONFIGURATIONS");
        menu(R.id.menu_reset_app);
        Intent ask = shadowOf(login).getNextStartedActivity();
        // The password prompt is an activity started for a result, built from the intent login
        // sent.
        DialogPasswordNumeracao dialog = start(DialogPasswordNumeracao.class, ask);
        type(R.id.passwordField, "0000");
        click(R.id.confirmButton);
        // A wrong password keeps the prompt open.
        assertFalse(dialog.isFinishing());
        type(R.id.passwordField, "9876");
        click(R.id.confirmButton);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Robolectric does not pass the result between separately built activities, so it is
        // handed to login here.
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(app.getString(R.string.reset_app_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getCurrentUsername(app));
        db.open();
        // After the reset, no reset password is left in the database.
        assertEquals("", db.getPasswordNumeracao());
    }

    @Test
    public void sendErrorReportShowsTheRefusal() {
        start(LoginActivity.class, null);
        menu(R.id.menu_send_report);
        assertEquals(app.getString(R.string.dialog_confirm_send_report), dialogMessage());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        // Waits until the server's refusal is shown; only its start, "Licença", is checked.
        waitUntil(() -> dialogMessage() != null && dialogMessage().startsWith("Licença"));
    }

    // ---------------------------------------------------------------------------------------------

    /** The preferences a successful validation leaves, with the sales domain on the stand-in. */
    private void validated() {
        Preferences.setConfigured(app, true);
        Preferences.setIsDemo(app, false);
        // Today's date in the format the validation check reads, so the validation is within its
        // limit.
        Preferences.setDateLastValidation(app, DatesUtils.getCurrentDate("yyyy-MM-dd"));
        Preferences.setCurrentLicense(app, "LIC-0001");
        Preferences.setCurrentKey(app, "KEY-0001");
        Preferences.setCurrentDomain(app, address);
    }

    private String communicationLogs() {
        try {
            // The server's log is a private field, read by reflection; String.valueOf turns a null
            // log into "null".
            java.lang.reflect.Field log = StandInServer.class.getDeclaredField("log");
            log.setAccessible(true);
            return String.valueOf(log.get(server));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent builds the activity with a default one; setup() takes it through create,
        // start and resume.
        T started = Robolectric.buildActivity(cls, intent).setup().get();
        activity = started;
        return started;
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Idles after the click so anything it posted to the main looper has run before the next
        // check.
        activity.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // null for no dialog or a dismissed one, so polling keeps going until a showing dialog
        // appears.
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view gives null.
        return message == null ? null : message.getText().toString();
    }

    private void waitForDialog(int message) {
        // The expected string is compared with equals, so a missing dialog simply does not match
        // yet.
        waitUntil(() -> app.getString(message).equals(dialogMessage()));
    }

    private Intent waitForStart(Activity from) {
        Intent[] next = new Intent[1];
        // The lambda keeps the intent in the array because it cannot assign a local;
        // getNextStartedActivity returns null until a start happens.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the tasks' server calls run on real threads). */
    private static void waitUntil(BooleanSupplier condition) {
        // Thirty seconds, since server calls run on real threads; on timeout the error shows the
        // current dialog and toast.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; dialog: " + dialogMessage() + "; toast: " + ShadowToast.getTextOfLatestToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
