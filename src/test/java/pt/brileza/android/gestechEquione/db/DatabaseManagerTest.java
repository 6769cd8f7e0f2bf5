/*
 * Tests DatabaseManager's queries on a freshly created database. Before each test the singleton is
 * closed, its file deleted and the database reopened. row then inserts a few rows by turning
 * name/value pairs into an addElement call. Those rows make intervention 7, an open job of
 * customer 3 whose operation type asks for equipment validation. value reads one scalar through
 * queryDatabase, and the tests cover document headers, spare-part updates, the equipment
 * validation list, photo paths and the e-mail report.
 */
package pt.brileza.android.gestechEquione.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.brileza.android.gestechEquione.datatypes.fieldservice.EquipmentValidation;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/** The merged DatabaseManager on a fresh schema, and the db faults that stopped field-service jobs. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void freshDatabase() {
        Values.appContext = RuntimeEnvironment.getApplication();
        Log.initialize(Values.appContext);
        // The singletons keep the first test's file name; start each test on an empty file there.
        db = DatabaseManager.getInstance();
        db.close();
        File file = new File(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        file.delete();
        // Reopening on the deleted file builds the schema anew, so no rows survive from an earlier
        // test.
        db.open();
        // One open intervention (7) of customer 3, whose operation asks to validate equipment.
        row("POS_CUSTOMERS", "SALESUPID", "3", "CODE", "C3", "NAME", "Ana", "CITY", "Porto", "EMAIL", "ana@example.pt");
        row("POS_ASSISTENCIA", "id_assistencia", "7", "id_cliente", "3", "codassistencia", "AS7", "closed", "0",
                "ID_OPERAC", "1", "id_tipoassistencia", "2", "statusexecucao", "5");
        row("POS_AT_OPERACOES_TIPOINTERVENCAO", "id_operacao", "1", "id_tipointervencao", "2", "valida_equipamento_fs", "1");
        row("POS_PROCES_STATUS", "sup_id", "5", "emcurso", "1");
    }

    private void row(String table, String... pairs) {
        ArrayList<String> keys = new ArrayList<>(), values = new ArrayList<>();
        // Arguments alternate column and value; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < pairs.length; i += 2) {
            keys.add(pairs[i]);
            values.add(pairs[i + 1]);
        }
        try {
            db.addElement(values, keys, table);
        } catch (Exception e) {
            // Any insert failure is rethrown as an AssertionError naming the table, so setup fails
            // at the bad row.
            throw new AssertionError(table, e);
        }
    }

    private String value(String sql) throws Exception {
        // For a query that selects one column of one row, the value sits at get(1)[0] of the
        // returned list.
        return db.queryDatabase(sql).get(1)[0];
    }

    @Test
    public void isOpenIsFalseBeforeTheFirstOpen() throws Exception {
        // A second instance is built through the private constructor and never opened, because the
        // singleton is already open from setup.
        Constructor<DatabaseManager> c = DatabaseManager.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        assertFalse(c.newInstance(Values.appContext).isOpen());
    }

    @Test
    public void firstSparePartsSaveReturnsTheNewDocument() throws Exception {
        // A header for intervention 7 gets a positive id. getHeaderNewDocElement(7) returns the
        // same id, it is stored as SALESUP_ID, and a second call for 7 returns 0.
        long id = db.addHeaderNewDocElement(1, "A", "FT", 7);
        assertTrue(id > 0);
        assertEquals(id, db.getHeaderNewDocElement(7));
        assertEquals(String.valueOf(id), value("select SALESUP_ID from POS_DOCUMENTS"));
        assertEquals(0, db.addHeaderNewDocElement(1, "A", "FT", 7)); // one document per intervention
    }

    @Test
    public void quantityEditUpdatesTheResultRow() throws Exception {
        db.insertSpareParts(40, 7, 9, 1);
        // A statement ending in "; \n" still runs. The count is the rows changed: 1 for part 40 on
        // intervention 7 and 0 for part 41, which has no row, and no row is added.
        assertEquals(1, db.updateSpareParts("UPDATE POS_INTERVENTION_RESULTS SET quantity = 3 WHERE id_spareparts=40 AND id_intervention_service=7; \n"));
        assertEquals(0, db.updateSpareParts("UPDATE POS_INTERVENTION_RESULTS SET quantity = 3 WHERE id_spareparts=41"));
        assertEquals("1", value("select count(*) from POS_INTERVENTION_RESULTS"));
    }

    @Test
    public void validationListMovesToTheNextEquipment() {
        // Two unvalidated equipment rows on intervention 7: the list holds one at a time, first
        // 101, and after 101 is validated it moves on to 102.
        row("POS_ASSISTENCIA_EQUIPAMENTO", "idAssistencia", "7", "resource_code", "EQ1", "id_resource_part", "101", "validado", "0");
        row("POS_ASSISTENCIA_EQUIPAMENTO", "idAssistencia", "7", "resource_code", "EQ2", "id_resource_part", "102", "validado", "0");
        ArrayList<EquipmentValidation> list = db.getEquipmentValidationList();
        assertEquals(1, list.size());
        assertEquals(101, list.get(0).getIdEquipment());
        db.setValidatedEquipment(101);
        list = db.getEquipmentValidationList();
        assertEquals(1, list.size());
        assertEquals(102, list.get(0).getIdEquipment());
    }

    @Test
    public void photoPathsJoinCodeNameAndExtension() throws Exception {
        row("POS_INTERVENTION_ATTACHMENTS_DOC", "NAME", "foto1", "EXTENSION", "jpg", "INTERVENTION_ID", "7", "ID_EXTRA", "3", "SYNC_OK", "0");
        // "/" in double quotes names a column where one exists (and fails on SQLite builds that
        // reject double-quoted text, unlike this one): give it a column to read.
        SQLiteDatabase other = SQLiteDatabase.openDatabase(DatabaseHelper.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        other.execSQL("alter table POS_INTERVENTION_ATTACHMENTS_DOC add column \"/\" text");
        other.close();
        // The path joins code, name and extension: AS7 + "/" + foto1 + "." + jpg. The unsent row
        // gives this one path both from getInterventionPhotos with false and from the data-to-send
        // list.
        assertEquals("[AS7/foto1.jpg]", Arrays.toString(db.getInterventionPhotos(7, false))); // the folder the photo is saved in
        assertEquals("AS7/foto1.jpg", db.getInterventionPhotosDataToSend()[0]);
    }

    @Test
    public void emailReportBuildsAfterTheEmailLookup() throws Exception {
        // LIC_NAME1 supplies the company name that the report header must contain.
        row("POS_CONFIGURATIONS", "LIC_NAME1", "Oficina Lda");
        FS_HtmlEmailGenerator report = FS_HtmlEmailGenerator.getInstance();
        // Customer 3's e-mail is looked up first. The header is then built and must hold the
        // company name and the report title, and the code lookup for 7 returns AS7.
        assertEquals("ana@example.pt", report.getIntervenctionCustomerEmail(7));
        String header = report.getIntervenctionHeader();
        assertTrue(header.contains("Oficina Lda"));
        assertTrue(header.contains("RELAT\u00d3RIO DA ASSIST\u00caNCIA T\u00c9CNICA"));
        assertEquals("AS7", report.getIntervenctionCode(7));
    }
}
