/*
 * Robolectric tests of activity_interventionDoIt, the screen where the work on one equipment of
 * intervention ASSIST is recorded. Before each test, loadDataSet points the preferences at a local
 * StandInServer, fills the database through LoadTask and stops the server, and setUp then keeps
 * the DatabaseManager singleton. open() starts the screen with the extras of that equipment. The
 * tests follow what the screen starts and feed results back with receiveResult, pausing and
 * resuming the activity so its lists are read again. close() stands in for the technical
 * resolution screen by saving the chosen resolution straight to the database before returning
 * RESULT_OK.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.LoadTask;
import pt.brileza.android.gestechEquione.datatypes.services.spare_parts;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.DialogChangeProductQuant;
import pt.brileza.android.gestechEquione.utils.DialogTechnicalResolution;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import standin.StandInServer;

/** The work on one equipment of the stand-in's data set (intervention 1001, equipment EXT-0001). */
@RunWith(RobolectricTestRunner.class)
public class InterventionDoItTest {

    /**
     * Intervention and resource ids sent as extras and used in direct database calls; the
     * assertions depend on the loaded data set holding rows for these ids.
     */
    private static final int ASSIST = 1001, RESOURCE = 7001;

    /**
     * Set in setUp after loadDataSet; tests open and close it around their own queries.
     */
    private DatabaseManager db;

    /**
     * The state a licence validation and a login leave (preferences, data loaded by LoadTask from the
     * sales stand-in on 127.0.0.1). Shared with SignatureTest.
     */
    static void loadDataSet() throws Exception {
        // Set first because every initialisation below reads the application context from it.
        Values.appContext = RuntimeEnvironment.getApplication();
        Log.initialize(Values.appContext);
        MlKitContext.initializeIfNeeded(Values.appContext);
        // Port 0 lets the system pick a free port, so the address below is built from
        // server.port().
        StandInServer server = StandInServer.start(0);
        String address = "http://127.0.0.1:" + server.port();
        Preferences.getConfigured(Values.appContext);
        Preferences.setConfigured(Values.appContext, true);
        Preferences.setCurrentDomain(Values.appContext, address);
        Preferences.setApiDomain(Values.appContext, address);
        Preferences.setCurrentLicense(Values.appContext, "LIC-1");
        Preferences.setCurrentKey(Values.appContext, "KEY-1");
        Preferences.setCurrentUsername(Values.appContext, "tecnico");
        Preferences.setCurrentPassword(Values.appContext, "1234");
        // The folder of the database file is created before open() so the helper can create the
        // file in Robolectric's file system.
        new File(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        DatabaseManager.getInstance().open();
        try {
            // execute().get() blocks until the task ends; 0 is the result the tests take as a
            // successful load. Idling the main looper then runs what the task posted back to it.
            assertEquals(0, (int) new LoadTask(null, new ProgressDialog(Values.appContext)).execute().get());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Stopped in finally so a failed load does not leave the server listening into the
            // next test.
            server.stop();
        }
        // Opened again after the load, so calls such as saveIdTypeResolution at the start of a
        // test find it open.
        DatabaseManager.getInstance().open();
    }

    @Before
    public void setUp() throws Exception {
        loadDataSet();
        db = DatabaseManager.getInstance();
    }

    /**
     * Builds the screen for sheet 500, client 101 and distinct resource 9001, with no time spent;
     * setup() runs it through create, start and resume.
     */
    private ActivityController<activity_interventionDoIt> open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), activity_interventionDoIt.class);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 500);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_ID, ASSIST);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE, "EXT-0001");
        i.putExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, RESOURCE);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 101);
        i.putExtra(Values.EXTRA_FIELD_SERVICE_DISTINCT_RESSOURCEID, 9001);
        i.putExtra(Values.EXTRA_FIELD_TIME_SPENT, 0);
        return Robolectric.buildActivity(activity_interventionDoIt.class, i).setup();
    }

    /**
     * Reads a TextView's text by id; fails with a cast or null error if the view is missing or of
     * another type.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAnEquipmentShowsItsHeaderAndLists() {
        activity_interventionDoIt doIt = open().get();

        assertEquals("(C0001) Padaria Central", text(doIt, R.id.txt_clientName));
        assertEquals("(EXT-0001) Extintor pó ABC 6 kg", text(doIt, R.id.codeEquipTxt));
        assertEquals("Sem observações", text(doIt, R.id.notesIntervention));
        // The no_items view stays visible even though the materials list below holds one line.
        assertEquals(View.VISIBLE, doIt.findViewById(R.id.no_items).getVisibility());
        // The labour line is always listed, at quantity 0 until it is set.
        ListView materials = doIt.findViewById(R.id.ServiceIntervenctionsMaterials);
        assertEquals(1, materials.getAdapter().getCount());
        assertEquals("1", text(doIt, R.id.txtmaterialsAdded));
    }

    /**
     * Adds 2 units of P001 through the spare parts list and expects one list line for it and the
     * product's stock at 8.
     */
    @Test
    public void aMaterialAddedThroughTheSparePartsListShowsOnceAndMovesStock() throws Exception {
        ActivityController<activity_interventionDoIt> controller = open();
        activity_interventionDoIt doIt = controller.get();
        doIt.findViewById(R.id.floatingButtonMaterials).performClick();
        // The spare parts list is started for a result; its intent is reused to build that
        // activity and to return its result.
        Intent toParts = shadowOf(doIt).getNextStartedActivityForResult().intent;
        activitySparePartsList parts = Robolectric.buildActivity(activitySparePartsList.class, toParts).setup().get();
        RecyclerView rows = parts.findViewById(R.id.servicesSpareParts);
        // Only rows the RecyclerView has laid out count as children, so P001 must be among the
        // first rows shown.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("P001".equals(((TextView) rows.getChildAt(i).findViewById(R.id.codigo_sp_Txt)).getText().toString()))
                ((EditText) rows.getChildAt(i).findViewById(R.id.editTextQtd)).setText("2");
        // Saving sets the list's result code and data, which are handed back to the screen
        // unchanged.
        parts.onClickSave(rows);
        shadowOf(doIt).receiveResult(toParts, shadowOf(parts).getResultCode(), shadowOf(parts).getResultIntent());
        // Pause and resume make the screen reload its lists from the database.
        controller.pause().resume();

        ListView materials = doIt.findViewById(R.id.ServiceIntervenctionsMaterials);
        int lines = 0;
        for (int i = 0; i < materials.getAdapter().getCount(); i++) {
            spare_parts part = (spare_parts) materials.getAdapter().getItem(i);
            if (part.get__code().equals("P001")) {
                lines++;
                assertEquals(2.0, part.get_qtd(), 0.001);
            }
        }
        // Exactly one line for P001: a second line for the same product would fail here even with
        // the right quantity.
        assertEquals(1, lines);
        db.open();
        assertEquals(8.0, db.getProductStock(3001), 0.001);
        db.close();
    }

    /** The field of a form whose title is the given question. */
    private static View field(ViewGroup root, String question) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && question.equals(((TextView) child).getText().toString()))
                return root;
            if (child instanceof ViewGroup) {
                View found = field((ViewGroup) child, question);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Close: the technical resolution screen first (its choice saved as it saves it), then what follows. */
    private AlertDialog close(activity_interventionDoIt doIt, int resolutionType, int technicalResolution) {
        doIt.findViewById(R.id.__closeBtnBar).performClick();
        Intent toResolution = shadowOf(doIt).getNextStartedActivityForResult().intent;
        assertEquals(DialogTechnicalResolution.class.getName(), toResolution.getComponent().getClassName());
        db.open();
        db.saveIdTypeResolution(ASSIST, resolutionType, technicalResolution);
        db.close();
        shadowOf(doIt).receiveResult(toResolution, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The text of the standard message view of an AlertDialog.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aSavedResolutionWhoseTypeIsNoLongerOfferedStillOpensAndConfirms() throws Exception {
        db.saveIdTypeResolution(ASSIST, 80, 90);
        db.queryDatabase("delete from POS_TIPO_RESOLUCAO");
        activity_interventionDoIt doIt = open().get();
        doIt.findViewById(R.id.__closeBtnBar).performClick();
        Intent toResolution = shadowOf(doIt).getNextStartedActivityForResult().intent;
        DialogTechnicalResolution resolution = Robolectric.buildActivity(DialogTechnicalResolution.class, toResolution).setup().get();
        resolution.findViewById(R.id.confirmButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(resolution).getResultCode());
    }

    @Test
    public void closeIsRefusedUntilTheWorkIsDoneThenReachesTheCloseEvaluation() {
        ActivityController<activity_interventionDoIt> controller = open();
        activity_interventionDoIt doIt = controller.get();

        AlertDialog refusal = close(doIt, 80, 90);
        // The assertion message is the dialog text, so a failure shows what was actually listed.
        assertTrue(message(refusal), message(refusal).contains(doIt.getString(R.string.eval_forms_response)));
        assertTrue(message(refusal), message(refusal).contains("MO"));
        refusal.dismiss();

        // A form of the equipment's type, saved, comes back in the forms list.
        doIt.findViewById(R.id.floatingButtonForms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the form types dialog opens a form for that type.
        shadowOf(types).clickOnItem(0);
        Intent toForm = shadowOf(doIt).getNextStartedActivityForResult().intent;
        fieldService_NewFormActivity form = Robolectric.buildActivity(fieldService_NewFormActivity.class, toForm).setup().get();
        ViewGroup questions = form.findViewById(R.id.mainLayout);
        ((EditText) field(questions, "Pressão (bar)").findViewById(R.id.textField)).setText("15");
        ((ListView) field(questions, "Resultado").findViewById(R.id.itemsList)).setItemChecked(0, true);
        form.findViewById(R.id.saveButton).performClick();
        assertTrue(form.isFinishing());
        controller.pause().resume();
        assertEquals(1, ((ListView) doIt.findViewById(R.id.ServiceIntervenctionsForms)).getAdapter().getCount());

        // The labour's quantity.
        ((ListView) doIt.findViewById(R.id.ServiceIntervenctionsMaterials)).performItemClick(null, 0, 0);
        Intent toQuantity = shadowOf(doIt).getNextStartedActivityForResult().intent;
        DialogChangeProductQuant quantity = Robolectric.buildActivity(DialogChangeProductQuant.class, toQuantity).setup().get();
        ((EditText) quantity.findViewById(R.id.quantField)).setText("1");
        quantity.findViewById(R.id.confirmButton).performClick();
        controller.pause().resume();

        close(doIt, 80, 90);
        Intent toClose = shadowOf(doIt).getNextStartedActivityForResult().intent;
        assertEquals(activity_close_evaluation.class.getName(), toClose.getComponent().getClassName());
        assertEquals(101, toClose.getIntExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 0));
        // Default true, so a missing extra fails as well as a true one.
        assertFalse(toClose.getBooleanExtra(Values.EXTRA_FIELD_NOTIME, true));

        // The close evaluation's RESULT_OK is the intervention closed.
        shadowOf(doIt).receiveResult(toClose, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(doIt).getResultCode());
        assertTrue(doIt.isFinishing());
    }

    @Test
    public void noTimeToGoClosesWithoutTheChecksAndBackCancels() {
        activity_interventionDoIt doIt = open().get();
        AlertDialog noTime = close(doIt, 81, 91);
        assertEquals(doIt.getString(R.string.eval_type_no_time_to_go), message(noTime));
        noTime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toClose = shadowOf(doIt).getNextStartedActivityForResult().intent;
        assertEquals(activity_close_evaluation.class.getName(), toClose.getComponent().getClassName());
        // Default false, so only an extra set to true passes.
        assertTrue(toClose.getBooleanExtra(Values.EXTRA_FIELD_NOTIME, false));

        // Leaving the close screen without closing keeps this one; back cancels.
        shadowOf(doIt).receiveResult(toClose, Activity.RESULT_CANCELED, null);
        assertFalse(doIt.isFinishing());
        doIt.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(doIt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(doIt).getResultCode());
        // Default true, so the preference must have been written as false.
        assertFalse(Preferences.getBoolean(doIt, Preferences.CURRENT_INTERVENTION_OPEN, true));
    }
}
