/*
 * End-to-end Robolectric tests for intervention 1001 (customer 101) from its close evaluation on:
 * signatures, photos, the work sheet preview, numbering and upload, printing, e-mail and the
 * documents lists. Before each test, FileProvider's root cache is cleared, the requested
 * permissions granted, a StandInServer started and preferences written as a licence validation
 * leaves them; LoadTask then loads the data, and the templates it brings are waited for and copied
 * to PrintRulesTest.templates(). After each test the server stops and both the DatabaseManager
 * connection and FS_HtmlEmailGenerator's helper are closed. next() and back() chain screens
 * through the started field; printer output is read from temp files named by printer prefix and
 * MAC, or from a pipe attached to the shadow RFCOMM socket.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.ConfigurationsActivity;
import pt.brileza.android.gestechEquione.activities.sales.DisplayDocumentsActivity;
import pt.brileza.android.gestechEquione.asynctasks.LoadTask;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.db.FS_HtmlEmailGenerator;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.utils.print.ApexConfigurations;
import pt.brileza.android.gestechEquione.utils.print.PrintRulesTest;
import standin.StandInServer;

/**
 * The close, sign, print, PDF and e-mail jobs from intervention 1001 (customer 101) through the
 * screens, against the stand-in of stubs/ and the printer stand-ins, behind the licence check: the
 * preferences a validation leaves, then the data set and the templates through LoadTask.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    /**
     * Printer codes passed to Preferences.setPrinter; APEX3 is also the position chosen in
     * ConfigurationsActivity's printer spinner.
     */
    private static final int ZEBRA = 3, OUTRAS = 0, APEX3 = 1, RJ_4230B = 5;
    private StandInServer server;
    /**
     * The intent of the screen last opened by next(); back() answers that intent, so each back()
     * pairs with the next() that opened its callee.
     */
    private Intent started;

    @Before
    public void loadBehindTheLicenceCheck() throws Exception {
        Values.appContext = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of the first test's files folder (Robolectric moves it by test)
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Every permission requested in the manifest is granted so no screen stops at a permission
        // request.
        String[] permissions = Values.appContext.getPackageManager().getPackageInfo(Values.appContext.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        server = StandInServer.start(0);
        String address = "http://127.0.0.1:" + server.port();
        Preferences.getConfigured(Values.appContext);
        Preferences.setConfigured(Values.appContext, true);
        // Today's date in yyyy-MM-dd, as a validation on the same day leaves it.
        Preferences.setDateLastValidation(Values.appContext, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Preferences.setCurrentDomain(Values.appContext, address);
        // The licence service path on the local server; the e-mail test later points this key at
        // another server.
        Preferences.putString(Values.appContext, Preferences.LICENCE_URL, address + "/LicenceMobileServices/Licence_WebService.asmx");
        Preferences.setCurrentLicense(Values.appContext, "LIC-1");
        Preferences.setCurrentKey(Values.appContext, "KEY-1");
        Preferences.setCurrentUsername(Values.appContext, "tecnico");
        Preferences.setCurrentPassword(Values.appContext, "1234");
        // Default printer for every test; tests needing another set it themselves.
        Preferences.setPrinter(Values.appContext, ZEBRA);
        Values.PATH_TO_INTERVENTIONS_IMAGES_FOLDER = Values.appContext.getExternalFilesDir(null) + "/Interventions/";
        // A started FragmentActivity is given to LoadTask as its host, with a ProgressDialog on
        // it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadTask load = new LoadTask(host, new ProgressDialog(host));
        load.execute();
        // get() blocks until the load ends; 0 is taken as success.
        assertEquals(0, (int) load.get());
        // LoadTemplatesTask follows
        File templates = new File(Values.appContext.getExternalFilesDir(null) + Values.PATH_TO_TEMPLATES);
        // The templates come after LoadTask ends, so the test waits, up to about 15 seconds, for
        // DOC.sql to appear.
        waitWhile(() -> !new File(templates, "DOC.sql").exists());
        useTemplates();
    }

    /** PrintDocuments reads the files folder of the first test that used it: the downloaded templates go there. */
    private static void useTemplates() throws Exception {
        // Copies each downloaded template over any file of the same name in the folder
        // PrintRulesTest.templates() returns.
        File templates = new File(Values.appContext.getExternalFilesDir(null) + Values.PATH_TO_TEMPLATES);
        for (File f : templates.listFiles())
            Files.copy(f.toPath(), new File(PrintRulesTest.templates(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void stop() throws Exception {
        // Stopped first so no request from a closing test reaches a server the next test starts.
        server.stop();
        DatabaseManager.getInstance().close();
        // The report builder keeps a connection of its own; later tests start on a new file
        Field helper = FS_HtmlEmailGenerator.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        ((DatabaseHelper) helper.get(FS_HtmlEmailGenerator.getInstance())).close();
    }

    /**
     * Runs everything queued on the main looper, such as AsyncTask results and posted dialogs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 300 rounds of a 50 ms sleep and a looper idle, about 15 seconds; on timeout it
     * returns quietly and the next assertion fails.
     */
    private static void waitWhile(BooleanSupplier busy) throws InterruptedException {
        for (int k = 0; k < 300 && busy.getAsBoolean(); k++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Idles first so a dialog posted to the main looper is shown before the latest one is read.
     */
    private static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from) throws Exception {
        idle();
        started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started)
                .setup().visible().get();
    }

    /** The result the callee finished with, back to the caller. */
    private void back(Activity caller, Activity callee) {
        idle();
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /**
     * Draws a stroke from (5,5) to (60,30) on the first child of canvasSignEntry, then confirms,
     * so the signature is not empty.
     */
    private static void sign(Activity pad) {
        View canvas = ((ViewGroup) pad.findViewById(R.id.canvasSignEntry)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.findViewById(R.id.getsign).performClick();
    }

    /** The device's camera: writes a photo where the app asked and returns OK. */
    private void takePhoto(Activity from) throws Exception {
        idle();
        Intent camera = shadowOf(from).getNextStartedActivity();
        try (OutputStream out = from.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Once the printer has it, the main thread goes on: the success toast (and the disconnect) five seconds later. */
    private static void successToastFiveSecondsOn(Activity screen, BooleanSupplier printing) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        waitWhile(printing);
        Thread.sleep(300);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(screen.getString(R.string.success_printing), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Nothing waiting in the pipe counts as not printed yet; an IOException is treated the same
     * way.
     */
    private static boolean empty(PipedInputStream paper) {
        try {
            return paper.available() == 0;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Enables the shadow adapter with one bonded device of the given MAC named "Impressora", and
     * deletes earlier zebra- output for that MAC so the next read sees only new output.
     */
    private static BluetoothDevice pairedPrinter(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(printer).setName("Impressora");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        for (File f : zebraFiles(mac)) f.delete();
        return printer;
    }

    private static File[] zebraFiles(String mac) {
        return printerFiles("zebra-", mac);
    }

    /**
     * Files in java.io.tmpdir whose names start with the prefix and the MAC without colons, e.g.
     * "zebra-" and 00:11:22:AA:BB:01 give "zebra-001122AABB01".
     */
    private static File[] printerFiles(String sdk, String mac) {
        return new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith(sdk + mac.replace(":", "")));
    }

    /**
     * Waits for the first matching file to exist and hold bytes, waits 300 ms more for the write
     * to finish, then reads it as UTF-8.
     */
    private static String zebraOutput(String mac) throws Exception {
        waitWhile(() -> zebraFiles(mac).length == 0 || zebraFiles(mac)[0].length() == 0);
        Thread.sleep(300);
        return new String(Files.readAllBytes(zebraFiles(mac)[0].toPath()), "UTF-8");
    }

    /** Copies dialog (OK with its number), then the paired printer. */
    private static void printCopies(String copies) {
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.copiesField)).setText(copies);
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
    }

    /**
     * Opens the connection if needed and returns column 0 of element 1 of the result, where the
     * tests' single-value queries read their value.
     */
    private static String value(String sql) throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        if (!db.isOpen()) db.open();
        return db.queryDatabase(sql).get(1)[0];
    }

    /** Intervention 1001 as its screens leave it: spare parts on the FO document, a resolution chosen. */
    private static activity_close_evaluation closeScreen() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        db.open();
        VendorConfigurations configs = VendorConfigurations.getInstance();
        long doc = db.addHeaderNewDocElement(configs.getSellerID(), configs.getSerie(), "", 1001);
        db.insertSpareParts(3001, 1001, 7001, 2);
        db.insertSpareParts(3004, 1001, 7001, 1); // a seal (FLPD)
        db.refreshDocumentLinesService(1001, 7001, (int) doc);
        db.saveIdTypeResolution(1001, 80, 90);
        db.close();
        Intent i = new Intent(Values.appContext, activity_close_evaluation.class)
                .putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 500).putExtra(Values.EXTRA_FIELD_SERVICE_ID, 1001)
                .putExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 101).putExtra(Values.EXTRA_FIELD_DOCUMENTID, (int) doc);
        return Robolectric.buildActivity(activity_close_evaluation.class, i).setup().visible().get();
    }

    /**
     * From the close screen to the report preview, with the agreement box checked.
     */
    private PrintFS_PreviewReports preview() throws Exception {
        activity_close_evaluation close = closeScreen();
        close.findViewById(R.id.gotoCloseServices).performClick();
        PrintFS_PreviewReports preview = next(close);
        ((CheckBox) preview.findViewById(R.id.checkBoxAgree)).setChecked(true);
        return preview;
    }

    /** Finish: the customer signs and names himself; the e-mail dialog follows. */
    private Dialog signedByTheCustomer(PrintFS_PreviewReports preview) throws Exception {
        preview.onClickFinishIntervention(null);
        Activity signature = next(preview);
        sign(signature);
        Dialog name = dialog();
        ((TextView) name.findViewById(R.id.editCustomerNameInput)).setText("Rui Costa");
        name.findViewById(R.id.btnSaveCustomerName).performClick();
        back(preview, signature);
        return dialog();
    }

    /**
     * The printer icon becoming visible is taken as the end of the upload.
     */
    private static void uploaded(PrintFS_PreviewReports preview) throws InterruptedException {
        waitWhile(() -> preview.findViewById(R.id.printerIV).getVisibility() != View.VISIBLE);
    }

    @Test
    public void closeWithEvaluationBuildsTheWorkSheetAndOpensItsPreview() throws Exception {
        Preferences.setPrinter(Values.appContext, RJ_4230B);
        ApexConfigurations apex = ApexConfigurations.getInstance(); // as a start with that setting leaves it
        apex.setBrother(true);
        apex.setBrotherModel(ApexConfigurations.RJ_4230B);
        File pdf = new File(Values.appContext.getExternalFilesDir(null), "temp.pdf");
        pdf.delete();
        try {
            activity_close_evaluation close = closeScreen();
            // The signature and enclosure controls are driven by an ACTION_UP touch event rather
            // than a click.
            close.findViewById(R.id.gotoSIgnatures).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            Activity pad = next(close);
            sign(pad);
            back(close, pad);
            assertEquals(close.getString(R.string.save_img_sucess), ShadowToast.getTextOfLatestToast());
            close.findViewById(R.id.takeEnclosures).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            takePhoto(close);
            assertEquals(1, ((ViewGroup) close.findViewById(R.id.interventionEnclosures)).getChildCount());
            // A second instance built from the same intent must show the saved photo as an
            // ImageView thumbnail.
            Activity reopened = Robolectric.buildActivity(activity_close_evaluation.class, close.getIntent()).setup().get();
            assertTrue(((ViewGroup) reopened.findViewById(R.id.interventionEnclosures)).getChildAt(0) instanceof ImageView); // its thumbnail

            close.findViewById(R.id.gotoCloseServices).performClick();
            PrintFS_PreviewReports preview = next(close);
            String sheet = ((TextView) preview.findViewById(R.id.textPreview)).getText().toString();
            assertTrue(sheet, sheet.contains("Intervencao AT2025000101") && sheet.contains("P001       Carga de po ABC 6 kg   2.00     25.00"));
            assertEquals("3", value("select statusexecucao from POS_ASSISTENCIA where id_assistencia = 1001"));
            assertEquals("Foto_AT2025000101_0", value("select NAME from POS_INTERVENTION_ATTACHMENTS_DOC where INTERVENTION_ID = 1001"));
            // Read as ISO-8859-1, which maps each byte to one character, to check the PDF
            // signature bytes.
            assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        } finally {
            apex.setBrother(false);
            apex.setBrotherModel(-1);
        }
    }

    @Test
    public void aPhotoTakenAfterADeleteGetsANameOfItsOwn() throws Exception {
        activity_close_evaluation close = closeScreen();
        for (int k = 0; k < 4; k++) {
            if (k == 3) { // the first one is deleted
                ((ViewGroup) close.findViewById(R.id.interventionEnclosures)).getChildAt(0).performLongClick();
                ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            close.findViewById(R.id.takeEnclosures).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            takePhoto(close);
        }
        assertEquals("3", value("select count(distinct NAME) from POS_INTERVENTION_ATTACHMENTS_DOC where INTERVENTION_ID = 1001"));
    }

    @Test
    public void anEndPhotoWhoseUploadLosesTheConnectionClosesTheUploadDialog() throws Exception {
        PrintFS_PreviewReports preview = preview();
        signedByTheCustomer(preview).findViewById(R.id.btnCancelEmail).performClick();
        uploaded(preview);
        preview.onClickTakePhotoFinish(null);
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        takePhoto(preview);
        shadowOf((ConnectivityManager) Values.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tasks.runAll(); // the upload, its result after the connection dropped
        idle();
        assertFalse(dialog().isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("1", value("select count(*) from POS_INTERVENTION_ATTACHMENTS_DOC where SYNC_OK = 0")); // sent later
    }

    @Test
    public void finalDocumentIsSignedNumberedUploadedAndShownClosed() throws Exception {
        PrintFS_PreviewReports preview = preview();
        Dialog email = signedByTheCustomer(preview);
        assertEquals("padaria@example.pt", text(email, R.id.emailInput));
        ((TextView) email.findViewById(R.id.emailInput)).setText("rui@");
        email.findViewById(R.id.btnSaveEmail).performClick();
        assertEquals(preview.getString(R.string.email_invalid), text(dialog(), android.R.id.message));
        email.findViewById(R.id.btnCancelEmail).performClick();
        uploaded(preview);

        String shown = ((TextView) preview.findViewById(R.id.textPreview)).getText().toString();
        assertTrue(shown, shown.contains("No. FO A/2") && shown.contains("ATCUD JJFOA-2")); // numbered by GetATCUDS
        assertEquals(View.VISIBLE, preview.findViewById(R.id.getSignatureImg).getVisibility());
        assertEquals(4, ((ViewGroup) preview.findViewById(R.id.previewLL)).getChildCount()); // + the QR code
        assertEquals("1", value("select count(*) from POS_DOCUMENTS where TYPE = 'FL' and CLOSED = 1"));

        preview.onClickTakePhotoFinish(null); // the photo that ends the intervention
        takePhoto(preview);
        String done = preview.getString(R.string.uploading_successful);
        waitWhile(() -> !done.equals(text(dialog(), android.R.id.message)));
        assertEquals(done, text(dialog(), android.R.id.message));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("0", value("select count(*) from POS_INTERVENTION_ATTACHMENTS_DOC where SYNC_OK = 0"));
    }

    @Test
    public void printGoesToTheZebraOrOverTheSocketAndIsReprintedFromTheIcon() throws Exception {
        String mac = "00:11:22:AA:BB:01";
        BluetoothDevice printer = pairedPrinter(mac);
        PrintFS_PreviewReports preview = preview();
        preview.onClickPrint(null); // closes the document first
        uploaded(preview);
        preview.onClickPrint(null);
        Dialog copies = dialog();
        ((TextView) copies.findViewById(R.id.copiesField)).setText("0");
        ((AlertDialog) copies).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(preview.getString(R.string.invalid_value), text(copies, R.id.errorView));
        printCopies("2");
        String zpl = zebraOutput(mac);
        assertTrue(zpl, zpl.contains("^FDORIGINAL ") && zpl.contains("^FDDUPLICADO ") && zpl.contains("^FDNo. FO A/2"));

        Preferences.setPrinter(Values.appContext, OUTRAS);
        // A 1 MiB pipe buffer lets the whole print be written without a reader.
        PipedInputStream paper = new PipedInputStream(1 << 20);
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream(paper));
        preview.findViewById(R.id.printerIV).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        successToastFiveSecondsOn(preview, () -> empty(paper));
        byte[] sent = new byte[paper.available()];
        paper.read(sent);
        assertTrue(new String(sent, "ISO-8859-1").contains("No. FO A/2"));
        assertEquals("2", value("select NUMBER_PRINTS from POS_DOCUMENTS where TYPE = 'FO' and NUMBER = '2'"));
    }

    @Test
    public void apexPrintsThroughTheDatamaxConnectionAndBrotherShowsThePrinterError() throws Exception {
        String mac = "00:11:22:AA:BB:03";
        pairedPrinter(mac);
        for (File f : printerFiles("datamax-", mac)) f.delete();
        ConfigurationsActivity settings = Robolectric.buildActivity(ConfigurationsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.printerSpinner)).setSelection(APEX3);
        settings.findViewById(R.id.buttonDownloadTemplates).performClick();
        waitWhile(() -> Preferences.getPrinter(Values.appContext) != APEX3);
        useTemplates();

        Preferences.setPrinter(Values.appContext, RJ_4230B); // no print driver: saved as PDF at the close
        PrintFS_PreviewReports preview = preview();
        preview.onClickPrint(null); // closes the document first
        uploaded(preview);
        preview.onClickPrint(null);
        printCopies("1");
        assertEquals(preview.getString(R.string.error_connecting_printer), text(dialog(), android.R.id.message));
        assertFalse(preview.isFinishing());

        Preferences.setPrinter(Values.appContext, APEX3);
        preview.onClickPrint(null);
        printCopies("1");
        successToastFiveSecondsOn(preview, () -> printerFiles("datamax-", mac).length == 0 || printerFiles("datamax-", mac)[0].length() == 0);
        String printed = new String(Files.readAllBytes(printerFiles("datamax-", mac)[0].toPath()), "UTF-8");
        assertTrue(printed, printed.contains("No. FO A/2") && printed.contains("ORIGINAL"));
    }

    @Test
    public void emailReportOpensOnceTheAddressIsSavedAndTheLicenceHostRefusesTheSend() throws Exception {
        PrintFS_PreviewReports preview = preview();
        Dialog email = signedByTheCustomer(preview);
        email.findViewById(R.id.btnSaveEmail).performClick(); // the customer's address as offered
        PreviewFieldService_EmailActivity report = next(preview);
        assertEquals("padaria@example.pt;geral@example.pt", started.getStringExtra("pt.brileza.gestechEquione.EXTRA_EMAIL"));
        assertTrue(started.getStringExtra("pt.brileza.gestechEquione.EXTRA_DOCUMENT").contains("Padaria Central"));
        assertEquals(report.getString(R.string.AssitDetails) + " AT2025000101", started.getStringExtra("pt.brileza.gestechEquione.EXTRA_SUBJECT"));

        report.requestRecipients(null);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitWhile(() -> !text(dialog(), android.R.id.message).contains("Licença"));
        assertEquals(report.getString(R.string.error_sending_email) + " (Licença não disponível neste servidor)",
                text(dialog(), android.R.id.message));

        // Port 0 picks a free port; every path answers 200 with the same page.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // a network's login page
        portal.createContext("/", x -> {
            byte[] page = "<html><body>Wi-Fi</body></html>".getBytes("UTF-8");
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        portal.start();
        try {
            Preferences.putString(Values.appContext, Preferences.LICENCE_URL, "http://127.0.0.1:" + portal.getAddress().getPort() + "/");
            report.requestRecipients(null);
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitWhile(() -> !text(dialog(), android.R.id.message).contains("parsing"));
            assertEquals(report.getString(R.string.error_sending_email) + " (An error occurred parsing the response.)",
                    text(dialog(), android.R.id.message));
        } finally {
            portal.stop(0);
        }
    }

    @Test
    public void documentsListReprintsAsSecondCopyAndWaybillsRefreshFromTheStandIn() throws Exception {
        String mac = "00:11:22:AA:BB:02";
        BluetoothDevice printer = pairedPrinter(mac);
        Intent i = new Intent(Values.appContext, activity_interventionDoIt.class)
                .putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 500).putExtra(Values.EXTRA_FIELD_SERVICE_ID, 1001)
                .putExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE, "EXT-0001").putExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, 7001)
                .putExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 101);
        Activity doIt = Robolectric.buildActivity(activity_interventionDoIt.class, i).setup().visible().get();
        doIt.onOptionsItemSelected(new RoboMenuItem(R.id.menu_document));
        DisplayDocumentsActivity docs = next(doIt);
        ExpandableListView list = docs.findViewById(R.id.docsList);
        assertEquals("Escola Básica do Alto", ((TextView) list.getChildAt(1).findViewById(R.id.prodNameView)).getText());
        assertEquals(docs.getString(R.string.operation) + " Extintores", ((TextView) list.getChildAt(1).findViewById(R.id.conditionsView)).getText());
        list.getChildAt(1).performClick();
        printCopies("1");
        // The first print of the document carries ORIGINAL alone; the older file is deleted before
        // the second print so zebraOutput reads the new one.
        assertTrue(zebraOutput(mac).contains("^FDORIGINAL                   ^FS"));
        for (File f : zebraFiles(mac)) f.delete();
        list.getChildAt(1).performClick();
        printCopies("1");
        assertTrue(zebraOutput(mac).contains("^FDORIGINAL      2.ª VIA      ^FS"));
        Preferences.setPrinter(Values.appContext, OUTRAS);
        PipedInputStream paper = new PipedInputStream(1 << 20);
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream(paper));
        list.getChildAt(1).performClick();
        printCopies("1");
        successToastFiveSecondsOn(docs, () -> empty(paper));

        DatabaseManager.getInstance().open();
        DatabaseManager.getInstance().deleteAllGOs(); // not on the device yet
        doIt.onOptionsItemSelected(new RoboMenuItem(R.id.menu_waybill));
        DisplayDocumentsActivity waybills = next(doIt);
        // The list fills after the download, so the test waits for a second child row.
        waitWhile(() -> ((ExpandableListView) waybills.findViewById(R.id.docsList)).getChildCount() < 2);
        TextView number = ((ExpandableListView) waybills.findViewById(R.id.docsList)).getChildAt(1).findViewById(R.id.conditionsView);
        assertEquals(waybills.getString(R.string.waybill_number) + ": GOA/1", number.getText());
        TextView master = ((ExpandableListView) waybills.findViewById(R.id.docsList)).getChildAt(1).findViewById(R.id.prodNameView);
        assertEquals(waybills.getString(R.string.unique_waybill) + ": Extintores do Tejo, Lda", master.getText());
    }
}
