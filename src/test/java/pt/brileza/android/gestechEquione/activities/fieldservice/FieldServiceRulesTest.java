/*
 * Checks the guards the field-service jobs rest on, each on a fresh data set: a new resource needs
 * a picked group and type and a customer, equipment is found by the last characters of a typed
 * code, the header names a customer without a name, and cancelling a form asks for confirmation
 * first.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Values;

/** The rules the field-service jobs rest on: new resource checks, code lookup, header and form leaving. */
public class FieldServiceRulesTest extends FieldServiceTestBase {

    /**
     * The group spinner's item 0 is its title text, so nothing counts as selected until a real
     * item is picked, and cancelling the search dialog keeps it that way.
     */
    @Test
    public void newResourceNeedsAPickedGroupAndType() {
        activity_intervention_service service = intervention().get();
        submit(service, "NOVO-2");
        press(AlertDialog.BUTTON_POSITIVE);
        newRessourceActivity form = next(service, newRessourceActivity.class);
        SearchableSpinnerGroup group = form.findViewById(R.id.spinner_group);
        assertEquals(form.getString(R.string.new_rsc_groups), group.getAdapter().getItem(0));
        assertNull(group.getSelectedItem());
        group.performClick();
        idle();
        assertEquals(form.getString(R.string.new_rsc_groups), ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        ListView items = dialog().findViewById(R.id.listItems);
        assertEquals("(CAR) Carretéis", items.getAdapter().getItem(0));
        assertEquals("(EXT) Extintores", items.getAdapter().getItem(1));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(group.getSelectedItem());
        // Saving with no group or type picked shows the fill error and keeps the form open.
        form.addNewResource(null);
        assertEquals(form.getString(R.string.newResourceFillError), message());
        assertFalse(form.isFinishing());
    }

    @Test
    public void newResourceWithoutCustomerNamesTheCustomer() {
        // The intent is built by hand with sheet, intervention and code but no customer id, which
        // the form reports once set up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), newRessourceActivity.class)
                .putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 500).putExtra(Values.EXTRA_FIELD_SERVICE_ID, 1001)
                .putExtra(Values.EXTRA_FIELD_NEW_CODE, "novo-3");
        newRessourceActivity form = Robolectric.buildActivity(newRessourceActivity.class, intent).setup().get();
        assertEquals(form.getString(R.string.invalid_client_id), message());
    }

    @Test
    public void mapEquipmentIsAddedByItsReshapedCode() throws Exception {
        // With the suffix limit at 8, only the last 8 characters of a typed code are matched
        // against the customer's map.
        sql("update POS_AT_OPERACOES set limite_sufixo = 8");
        activity_intervention_service service = intervention().get();
        submit(service, "LOJA-EXT-0009"); // the last 8 characters: ext-0009, of the customer's map
        assertTrue(message().contains("OK"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3", text(service, R.id.txtEquipNumTotal).getText().toString());
        assertTrue(shown(list(service, R.id.ServiceIntervenctionsServices)).contains("EXT-0009|"));
    }

    @Test
    public void interventionHeaderNamesACustomerWithoutName() throws Exception {
        // With a null name the header keeps the customer code and falls back to the not-found
        // text.
        sql("update POS_CUSTOMERS set NAME = null where SALESUPID = 101");
        activity_intervention_service service = intervention().get();
        assertEquals("(C0001) Não encontrado", text(service, R.id.txt_clientName).getText().toString());
    }

    @Test
    public void formCancelAsksBeforeLeaving() throws Exception {
        activity_interventionDoIt doIt = doIt().get();
        doIt.findViewById(R.id.floatingButtonForms).performClick();
        idle();
        shadowOf(dialog().getListView()).performItemClick(0);
        idle();
        fieldService_NewFormActivity form = next(doIt, fieldService_NewFormActivity.class);
        // Cancel asks first, and only the positive answer finishes the form.
        form.findViewById(R.id.cancelButton).performClick();
        assertEquals(form.getString(R.string.confirm_cancel), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }
}
