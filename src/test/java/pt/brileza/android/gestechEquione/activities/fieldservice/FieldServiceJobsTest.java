/*
 * Walks each field-service job end to end under Robolectric. Every test starts from the customer
 * list that the base class loads from the local test server, then follows the screens one started
 * intent after another through next or start, in the order a user would. Assertions read widget
 * text, started intents, the latest dialog or toast, and values queried straight from the local
 * database with sql, which returns column 0 of the result's entry at index 1, or an empty string.
 * The stock figures follow one another: product 3001 reads 10 after a sync, 8 after two are used,
 * and 9 when one comes back.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.HistoryActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.StocksActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ValidationActivity;
import pt.brileza.android.gestechEquione.datatypes.forms.Question;
import pt.brileza.android.gestechEquione.utils.DialogChangeProductQuant;
import pt.brileza.android.gestechEquione.utils.Values;

/** Each field-service job from the customer list through the real screens, on the stand-in's data set. */
public class FieldServiceJobsTest extends FieldServiceTestBase {

    /**
     * Checks the customer's intervention list: the header, its two interventions, and the three
     * intents it starts, in turn a phone call, a map and the customer history.
     */
    @Test
    public void customerInterventionsCallMapAndHistory() {
        // interventions() clicks the first row of the customer list, so every check here concerns
        // customer 101.
        activityListFieldServices a = interventions();
        assertEquals("Padaria Central", text(a, R.id.txt_clientName).getText().toString());
        assertEquals(2, list(a, R.id.servicesListfields).getCount());
        assertTrue(shown(list(a, R.id.servicesListfields)).contains("Manutenção anual de extintores|"));
        ((View) text(a, R.id.textView_phone1).getParent()).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the map check below
        // reads the map intent and not this one.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+213000001", call.getDataString());
        a.findViewById(R.id.buttonOpenMap).performClick();
        // The geo URI carries the coordinates with six decimals and the name in parentheses;
        // startsWith leaves anything after that unchecked.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("geo:38.736900,-9.142700(Padaria Central)"));
        // The handler is called directly with a null view.
        a.goToClientHistoryPage(null);
        // peekNextStartedActivity leaves the intent queued, unlike the get calls above.
        assertEquals(101, shadowOf(a).peekNextStartedActivity().getIntExtra(Values.EXTRA_CUSTOMER_ID, 0));
    }

    /**
     * Submits typed codes to the intervention screen and checks what each gets: the dummy code and
     * an unknown code each get a dialog, a code of the customer's map is added, and a code already
     * on the intervention opens the work screen.
     */
    @Test
    public void openInterventionByTypedCode() throws Exception {
        // Intervention 1001 holds EXT-0001 and EXT-0002, hence the total of 2.
        activity_intervention_service service = intervention().get();
        assertEquals("(C0001) Padaria Central", text(service, R.id.txt_clientName).getText().toString());
        assertEquals("2", text(service, R.id.txtEquipNumTotal).getText().toString());
        submit(service, "dummy");
        assertEquals(service.getString(R.string.equipment_dummy), message());
        // Each press closes the current dialog, so the next message() reads the dialog raised by
        // the next submit.
        press(AlertDialog.BUTTON_POSITIVE);
        submit(service, "NOVO-1");
        assertEquals(service.getString(R.string.new_regist), message());
        // The new-registration offer is declined here; newResourceSavedAndListed accepts it and
        // reaches the new resource form.
        press(AlertDialog.BUTTON_NEGATIVE);
        // A code of the customer's map is offered and added
        submit(service, "ext-0009");
        assertTrue(message().contains("OK"));
        press(AlertDialog.BUTTON_POSITIVE);
        // The total goes from 2 to 3 once the map equipment is added.
        assertEquals("3", text(service, R.id.txtEquipNumTotal).getText().toString());
        // A code of the intervention passes the series check on the stand-in and opens the work screen
        submit(service, "EXT-0002");
        // The series check completes asynchronously, so the test polls with waitFor until an
        // intent is queued instead of asserting at once.
        waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent work = shadowOf(service).getNextStartedActivity();
        assertEquals(activity_interventionDoIt.class.getName(), work.getComponent().getClassName());
        assertEquals("EXT-0002", work.getStringExtra(Values.EXTRA_FIELD_SERVICE_RESOURCECODE));
        // Besides the code, the intent carries the equipment's resource id, 7002, and the customer
        // id, 101.
        assertEquals(7002, work.getIntExtra(Values.EXTRA_FIELD_SERVICE_RESSOURCEID, 0));
        assertEquals(101, work.getIntExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 0));
        assertEquals(service.getString(R.string.serie_successful), ShadowToast.getTextOfLatestToast());
        // The camera path: the scanner panel opens, and binding the preview is as far as it goes here
        service.findViewById(R.id.openBarcodeWindow).performClick();
        assertEquals(View.VISIBLE, service.findViewById(R.id.layoutBarcode).getVisibility());
        // idle runs the queued preview binding on the main looper, so the missing camera's
        // IllegalArgumentException surfaces from idle itself; assertThrows catches it and the
        // panel stays open for the cancel click.
        IllegalArgumentException noCamera = assertThrows(IllegalArgumentException.class, FieldServiceTestBase::idle);
        assertTrue(noCamera.getMessage().startsWith("No available camera"));
        // Cancelling hides the scanner panel again.
        service.findViewById(R.id.cancelBarcodeButton).performClick();
        assertEquals(View.GONE, service.findViewById(R.id.layoutBarcode).getVisibility());
    }

    /**
     * Accepts a new code, fills the new resource form through its searchable spinners and checks
     * that the resource shows in the intervention's list.
     */
    @Test
    public void newResourceSavedAndListed() throws Exception {
        ActivityController<activity_intervention_service> serviceC = intervention();
        submit(serviceC.get(), "NOVO-1");
        press(AlertDialog.BUTTON_POSITIVE);
        newRessourceActivity form = next(serviceC.get(), newRessourceActivity.class);
        // The code typed as NOVO-1 reaches the form's code field in lower case.
        assertEquals("novo-1", text(form, R.id.input_code).getText().toString());
        pick(form, R.id.spinner_group, "car", "(CAR) Carretéis");
        pick(form, R.id.spinner_types, "C25", "(C25) Carretel 25 m");
        text(form, R.id.input_name).setText("Carretel da garagem");
        // addNewResource is called directly with a null view, as the save would be.
        form.addNewResource(null);
        assertTrue(form.isFinishing());
        // The saved row is checked only after a pause and resume of the intervention screen.
        serviceC.pause().resume();
        // A row renders as code, name and "type - type name", each followed by "|".
        assertTrue(shown(list(serviceC.get(), R.id.ServiceIntervenctionsServices)).contains("novo-1|Carretel da garagem|C25 - Carretel 25 m|"));
    }

    /** Opens a searchable spinner, filters its items and picks the only one left. */
    private static void pick(Activity form, int spinner, String search, String item) {
        form.findViewById(spinner).performClick();
        // idle lets the search dialog appear before dialog() reads it.
        idle();
        ((EditText) dialog().findViewById(R.id.search)).setText(search);
        ListView items = dialog().findViewById(R.id.listItems);
        // The filter must leave exactly one item, so a search matching more fails here instead of
        // picking the wrong row.
        assertEquals(1, items.getCount());
        shadowOf(items).performItemClick(0);
        // The selected item must equal the displayed text, e.g. the search "car" leaves only
        // "(CAR) Carretéis".
        assertEquals(item, ((Spinner) form.findViewById(spinner)).getSelectedItem());
    }

    /**
     * Uses spare parts from stock, gives one back through the quantity dialog, then adds an FLPD
     * seal, checking POS_STOCK and POS_INTERVENTION_RESULTS after each step.
     */
    @Test
    public void sparePartsFlpdAndQuantityChange() throws Exception {
        ActivityController<activity_interventionDoIt> doItC = doIt();
        activity_interventionDoIt doIt = doItC.get();
        doIt.findViewById(R.id.floatingButtonMaterials).performClick();
        activitySparePartsList parts = next(doIt, activitySparePartsList.class);
        // Without a layout pass the RecyclerView creates no row views and getChildAt would return
        // null.
        RecyclerView rows = laidOut(parts);
        // Row 0 is P001 and row 1 is P002.
        assertEquals("P001", text(rows.getChildAt(0), R.id.codigo_sp_Txt));
        // More than the stock of P002 (6) is refused and reset
        ((EditText) rows.getChildAt(1).findViewById(R.id.editTextQtd)).setText("7");
        // onClickSave takes a view argument; the RecyclerView is passed as that view.
        parts.onClickSave(rows);
        assertTrue(message().startsWith("O produto (P002) Manómetro de pressão tem apenas 6.0 unidades em stock!"));
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTextQtd)).setText("2");
        parts.onClickSave(rows);
        // With 2 of P001 the save succeeds, and product 3001 drops from 10 to 8.
        assertEquals(Activity.RESULT_OK, shadowOf(parts).getResultCode());
        assertEquals("8", sql("select existing from POS_STOCK where product_id = 3001"));
        // Hands the parts list's result intent to the work screen, as a return from a
        // started-for-result activity would.
        result(doIt, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        doItC.pause().resume();
        assertTrue(shown(list(doIt, R.id.ServiceIntervenctionsMaterials)).contains("P001"));
        // One less on the used line puts it back in stock
        ListView used = list(doIt, R.id.ServiceIntervenctionsMaterials);
        // The P001 line is found by rendering each adapter row, so no position is assumed.
        for (int i = 0; i < used.getCount(); i++)
            if (shown(used.getAdapter().getView(i, null, used)).contains("P001"))
                shadowOf(used).performItemClick(i);
        // DialogChangeProductQuant is an activity here, so it is reached through its started
        // intent.
        DialogChangeProductQuant quantity = next(doIt, DialogChangeProductQuant.class);
        text(quantity, R.id.quantField).setText("1");
        quantity.findViewById(R.id.confirmButton).performClick();
        assertTrue(quantity.isFinishing());
        // Lowering the used quantity from 2 to 1 returns the difference, so stock goes from 8 to 9
        // and the result line holds 1.
        assertEquals("9", sql("select existing from POS_STOCK where product_id = 3001"));
        assertEquals("1", sql("select quantity from POS_INTERVENTION_RESULTS where id_spareparts = 3001"));
        // A "not conforming" result in the form asks for an FLPD seal, which takes no stock
        saveForm(doIt);
        doItC.pause().resume();
        doIt.findViewById(R.id.floatingButtonFLPD).performClick();
        parts = next(doIt, activitySparePartsList.class);
        rows = laidOut(parts);
        // In FLPD mode a single row is offered.
        assertEquals(1, rows.getChildCount());
        // Clicking the row selects it; no quantity is typed.
        rows.getChildAt(0).performClick();
        parts.onClickSave(rows);
        assertEquals("50", sql("select existing from POS_STOCK where product_id = 3004"));
        doItC.pause().resume();
        // The seal counter on the work screen now shows 1.
        assertEquals("1", text(doIt, R.id.txtflpdAdded).getText().toString());
    }

    /**
     * With POS_SEGPROD2 emptied, a decimal quantity typed in a row must survive the row being
     * bound again and be saved as typed.
     */
    @Test
    public void sparePartsWithoutFamiliesKeepTheTypedDecimalsWhenRedrawn() throws Exception {
        sql("delete from POS_SEGPROD2");
        activity_interventionDoIt doIt = doIt().get();
        doIt.findViewById(R.id.floatingButtonMaterials).performClick();
        activitySparePartsList parts = next(doIt, activitySparePartsList.class);
        RecyclerView rows = laidOut(parts);
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTextQtd)).setText("2.25");
        // The adapter rebinds the rows, and laidOut runs a fresh layout pass so the save reads the
        // rebound views.
        rows.getAdapter().notifyDataSetChanged(); // drawn again, as after a scroll
        rows = laidOut(parts);
        parts.onClickSave(rows);
        assertEquals("2.25", sql("select quantity from POS_INTERVENTION_RESULTS where id_spareparts = 3001"));
        // 10 - 2.25 leaves 7.75 in stock.
        assertEquals("7.75", sql("select existing from POS_STOCK where product_id = 3001"));
    }

    /**
     * Measures and lays out the parts RecyclerView at an exact 1000 by 3000 pixels so that it
     * creates its row views; a RecyclerView that has never been laid out has no children to read.
     */
    private static RecyclerView laidOut(Activity parts) {
        RecyclerView rows = parts.findViewById(R.id.servicesSpareParts);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }

    /**
     * Row-level counterpart of the base class's text(Activity, int): the string shown by a
     * TextView inside a given row view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Fills a new form of the equipment, each answer type once, and saves it. */
    private static fieldService_NewFormActivity saveForm(activity_interventionDoIt doIt) throws Exception {
        doIt.findViewById(R.id.floatingButtonForms).performClick();
        idle();
        // The forms button opens a list dialog; its first item is the form chosen here.
        shadowOf(dialog().getListView()).performItemClick(0);
        idle();
        fieldService_NewFormActivity form = next(doIt, fieldService_NewFormActivity.class);
        // fill walks the whole form layout and answers every question view it finds.
        fill(form.findViewById(R.id.mainLayout));
        form.findViewById(R.id.saveButton).performClick();
        // idle lets the save run before the caller checks the toast and finishing.
        idle();
        return form;
    }

    private static void fill(View v) {
        if (v.getTag() instanceof Question) {
            switch (((Question) v.getTag()).getAnswerType()) {
                case "T": ((TextView) v).setText("Bom estado"); break;
                case "N": ((TextView) v).setText("12.5"); break;
                case "C": ((CheckBox) v).setChecked(true); break;
                // Clicking yes is what stores "Sim" for question 6004 in the test below.
                case "B": v.findViewById(R.id.yesRadio).performClick(); break;
                case "D": v.performClick(); idle(); press(AlertDialog.BUTTON_POSITIVE); break;
                case "I": ((Spinner) v).setSelection(3); break;
                case "M": v.findViewById(R.id.radio3).performClick(); break;
                default: shadowOf((ListView) v).performItemClick(1); // L and R: the second value
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                fill(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Saves a form with each answer type once, reopens it read-only, edits and saves it again,
     * then shows that a blank new form is refused.
     */
    @Test
    public void formOfEachAnswerTypeSavedViewedAndEdited() throws Exception {
        ActivityController<activity_interventionDoIt> doItC = doIt();
        activity_interventionDoIt doIt = doItC.get();
        fieldService_NewFormActivity form = saveForm(doIt);
        assertEquals(form.getString(R.string.success_creating_form), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Nine answer lines are stored for the filled form.
        assertEquals("9", sql("select count(*) from POS_FORM_LN"));
        assertEquals("Sim", sql("select ANSWER from POS_FORM_LN where QUESTION_ID = 6004"));
        doItC.pause().resume();
        assertEquals("1", text(doIt, R.id.txtFormsDone).getText().toString());
        // Question 6004 is made read-only before the form is reopened, so the edit below can show
        // that its answer is kept.
        sql("update POS_QUESTION set ONLY_READ = 1 where SALESUP_ID = 6004");
        // Viewed: the answers are restored, read-only until edited
        shadowOf(list(doIt, R.id.ServiceIntervenctionsForms)).performItemClick(0);
        form = next(doIt, fieldService_NewFormActivity.class);
        assertTrue(((RadioButton) form.findViewById(R.id.yesRadio)).isChecked());
        EditText first = form.findViewById(R.id.textField);
        assertEquals("Bom estado", first.getText().toString());
        assertFalse(first.isEnabled());
        // The edit menu item enables the fields; until then the text field is disabled.
        shadowOf(form).clickMenuItem(R.id.menu_edit);
        first.setText("Corrosão ligeira");
        form.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("Corrosão ligeira", sql("select ANSWER from POS_FORM_LN where QUESTION_ID = 6001"));
        assertEquals("Sim", sql("select ANSWER from POS_FORM_LN where QUESTION_ID = 6004")); // a read-only answer stays
        // A mandatory question left empty is refused
        doIt.findViewById(R.id.floatingButtonForms).performClick();
        idle();
        shadowOf(dialog().getListView()).performItemClick(0);
        idle();
        form = next(doIt, fieldService_NewFormActivity.class);
        // Saving at once leaves the mandatory questions empty, so the error dialog shows and the
        // form stays open.
        form.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(form.getString(R.string.error_missing_mandatory_fields), message());
        assertFalse(form.isFinishing());
    }

    /**
     * Opens the customer history from the intervention list and an equipment's history from the
     * intervention screen; each loads from the server, so each waits for its single row.
     */
    @Test
    public void historyOfCustomerAndEquipmentFromStandIn() throws Exception {
        activityListFieldServices a = interventions();
        a.goToClientHistoryPage(null);
        HistoryActivity customer = next(a, HistoryActivity.class);
        waitFor(() -> list(customer, R.id.listView_history).getCount() == 1);
        assertEquals(customer.getString(R.string.history_client), text(customer, R.id.textView_title).getText().toString());
        assertTrue(shown(list(customer, R.id.listView_history)).contains("AT2024000950 - Manutenção anual de extintores"));
        // Clicking the first intervention starts activity_intervention_service, which next reads.
        list(a, R.id.servicesListfields).getChildAt(0).performClick();
        activity_intervention_service service = next(a, activity_intervention_service.class);
        // Clicking an equipment row opens that equipment's history.
        list(service, R.id.ServiceIntervenctionsServices).getChildAt(0).performClick();
        HistoryActivity equipment = next(service, HistoryActivity.class);
        waitFor(() -> list(equipment, R.id.listView_history).getCount() == 1);
        assertTrue(shown(list(equipment, R.id.listView_history)).contains("Intervenção: 01 - Manutenção efetuada"));
    }

    /**
     * Checks the stock screen's three items and total, its search and family filters, and that the
     * sync button overwrites local stock with the server's.
     */
    @Test
    public void stocksTotalsFiltersAndRefresh() throws Exception {
        activityListFieldServices a = interventions();
        shadowOf(a).clickMenuItem(R.id.menu_stock);
        StocksActivity stocks = next(a, StocksActivity.class);
        ExpandableListView items = stocks.findViewById(R.id.itemsList);
        assertEquals(3, items.getCount());
        // The total is shown with two decimals.
        assertEquals("66.00", text(stocks, R.id.totalAmountValue).getText().toString());
        text(stocks, R.id.searchField).setText("pó");
        // The filter is applied after the text changes, so the count is polled.
        waitFor(() -> items.getCount() == 1);
        // Clearing the search brings back all three items.
        text(stocks, R.id.searchField).setText("");
        waitFor(() -> items.getCount() == 3);
        ((Spinner) stocks.findViewById(R.id.segFamilySpinner)).setSelection(1); // Extintores: P001, P002
        waitFor(() -> items.getCount() == 2);
        // Refresh: the stand-in's stock replaces the local one
        sql("update POS_STOCK set existing = 1 where product_id = 3001");
        stocks.findViewById(R.id.buttonSync).performClick();
        // The sync shows a dialog while it runs; the dialog closing marks the end of the refresh.
        waitFor(() -> !dialog().isShowing());
        assertEquals("10", sql("select existing from POS_STOCK where product_id = 3001"));
    }

    /**
     * Validates equipment codes against the server: an unknown code gets the not-OK message, and a
     * known one the OK message, after which it leaves the list.
     */
    @Test
    public void equipmentValidatedOnStandIn() throws Exception {
        activityListFieldServices a = interventions();
        shadowOf(a).clickMenuItem(R.id.menu_validation);
        ValidationActivity validation = next(a, ValidationActivity.class);
        ListView codes = list(validation, R.id.listViewValidationEquipment);
        // EXT-0001 heads the list before validation.
        assertTrue(shown(codes).startsWith("EXT-0001|"));
        text(validation, R.id.editTextEquipmentCode).setText("NOPE");
        validation.findViewById(R.id.checkEquipment).performClick();
        assertEquals(validation.getString(R.string.validation_equipment_nok), message());
        press(AlertDialog.BUTTON_POSITIVE);
        text(validation, R.id.editTextEquipmentCode).setText("EXT-0001");
        validation.findViewById(R.id.checkEquipment).performClick();
        // The OK reply arrives asynchronously, so the test waits for that dialog text instead of
        // reading it once.
        waitFor(() -> validation.getString(R.string.validation_equipment_ok).equals(message()));
        press(AlertDialog.BUTTON_POSITIVE);
        // After validation EXT-0001 no longer appears in the list.
        assertFalse(shown(codes).contains("EXT-0001|"));
    }

    /**
     * With no active network, the import screen shows the no-connection dialog on opening and
     * again when a search is typed.
     */
    @Test
    public void importListSearchedOfflineShowsOnlyTheConnectionError() throws Exception {
        activityListFieldServices a = interventions();
        // Setting the active network info to null makes the connectivity manager report no
        // network.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.menu_import);
        ImportInterventionActivity imports = next(a, ImportInterventionActivity.class);
        assertEquals(imports.getString(R.string.no_connection), message());
        text(imports, R.id.searchField).setText("escola");
        assertEquals(imports.getString(R.string.no_connection), message());
    }

    /**
     * Imports an intervention found by search, then lets the customer list sync it down.
     */
    @Test
    public void interventionImportedThenSynced() throws Exception {
        activityListFieldServices a = interventions();
        shadowOf(a).clickMenuItem(R.id.menu_import);
        ImportInterventionActivity imports = next(a, ImportInterventionActivity.class);
        ListView rows = list(imports, R.id.itemsList);
        // The adapter is set only after the first load from the server completes.
        waitFor(() -> rows.getAdapter() != null);
        // A search with no match empties the list; "escola" leaves one intervention.
        text(imports, R.id.searchField).setText("xyz");
        waitFor(() -> rows.getCount() == 0);
        text(imports, R.id.searchField).setText("escola");
        waitFor(() -> rows.getCount() == 1);
        // Clicking the row asks to confirm the import and names the intervention number.
        rows.getChildAt(0).performClick();
        assertTrue(message().contains("AT2025000104"));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(imports::isFinishing);
        // The import screen's result code goes back to the intervention list, which then sets its
        // own result with EXTRA_OPEN_MENUS "2".
        result(a, shadowOf(imports).getResultCode(), null);
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra(Values.EXTRA_OPEN_MENUS));
        // The customer list syncs: the assigned intervention comes down with the map
        result(customers, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        waitFor(() -> shown(list(customers, R.id.servicesListfields)).contains("Urgência Normal | Alta|"));
        // The highest local intervention id, 1004, is that of the intervention brought down by the
        // sync.
        assertEquals("1004", sql("select max(id_assistencia) from POS_ASSISTENCIA"));
    }
}
