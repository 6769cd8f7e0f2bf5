/*
 * Runs WebServiceManager and XmlParser against a local test server started on a free port before
 * each test. Preferences are set as a licence validation leaves them, and the database is emptied.
 * load replays the data-extract loop: chunked files first, then whole files, each inside its own
 * transaction. The tests then query the filled tables and check login, licence refusals, document
 * upload with ATCUD numbering, and XmlParser's row inserts and error codes. @After stops the
 * server and closes the database, so each test starts from empty tables.
 */
package pt.brileza.android.gestechEquione.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import standin.StandInServer;

/**
 * The app's web-service calls against the stand-in of stubs/ on 127.0.0.1, from behind the licence
 * check (the preferences a validation leaves), and XmlParser's reading of a data-extract reply.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceManagerTest {

    private StandInServer server;
    private String address;
    private DatabaseManager db;
    private final WebServiceManager ws = WebServiceManager.getInstance();

    @Before
    public void startStandIn() throws Exception {
        // Assigned only while null, so later tests keep the application context of the first.
        if (Values.appContext == null)
            Values.appContext = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        address = "http://127.0.0.1:" + server.port();
        Preferences.getConfigured(Values.appContext); // the app's first read, which migrates stored values
        // The domain and the licence URL both point at the local server's address, so the calls
        // under test reach it.
        Preferences.setCurrentDomain(Values.appContext, address);
        Preferences.putString(Values.appContext, Preferences.LICENCE_URL, address + "/LicenceMobileServices/Licence_WebService.asmx");
        Preferences.setCurrentLicense(Values.appContext, "LIC-1");
        Preferences.setCurrentKey(Values.appContext, "KEY-1");
        Preferences.setCurrentUsername(Values.appContext, "tecnico");
        Preferences.setCurrentPassword(Values.appContext, "1234");
        // The singletons keep the first test's file name; each test starts on an empty file there.
        db = DatabaseManager.getInstance();
        db.close();
        File file = new File(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        file.delete();
        db.open();
    }

    @After
    public void stopStandIn() {
        server.stop();
        db.close();
    }

    /** LoadTask's loop: the chunked files by 1000 rows, then the whole ones, each in a transaction. */
    private void load() {
        for (String name : new String[]{"Cust_Addresses", "Customers", "Forms_Questions", "Products", "Warehouses"}) {
            db.beginTransaction();
            // Each chunked file must come back below 999 from a single call with 1000 as the chunk
            // size, so no second call is needed.
            assertTrue(name, ws.loadInfoInChunks("gte-v19/POSData_" + name + ".sql", 1, 1000) < 999);
            db.finishTransaction();
        }
        for (String name : new String[]{"History_Waybills", "Operators", "Sales", "Segprod1", "Segprod2", "Segprod3",
                "Segprod4", "Segprod5", "Segprod6", "Forms", "fieldservices", "Docs", "Configurations"}) {
            db.beginTransaction();
            // Whole files must report a positive result; a negative value is the server's error
            // code, as the last test shows with -4.
            assertTrue(name, ws.loadInfoFromService("gte-v19/POSData_" + name + ".sql") > 0);
            db.finishTransaction();
        }
    }

    private String value(String sql) throws Exception {
        return db.queryDatabase(sql).get(1)[0];
    }

    @Test
    public void loadFillsTheTablesFromTheDataSet() throws Exception {
        load();
        // The credentials set as preferences in startStandIn are the ones the loaded operators
        // accept.
        assertTrue(db.login("tecnico", "1234"));
        db.queryDatabase("update POS_OPERATORS set PASSWORD = 'Tec1234' where USERNAME = 'tecnico'");
        assertFalse(db.login("tecnico", "tec1234")); // the password's case counts
        assertTrue(db.login("tecnico", "Tec1234"));
        // After load, the login URL in VendorConfigurations equals the server address set as the
        // domain.
        assertEquals(address, VendorConfigurations.getInstance().getLoginUrl());
        // The counts 2, 2 and 9 are fixed by the data set the server serves, for the sheet and
        // group ids given.
        assertEquals(2, db.getCustomersServices().size());
        assertEquals(2, db.getServicesFromSheets(500, 101).size());
        assertEquals(9, db.getQuestionsFromGroup(60, 601).size() + db.getQuestionsFromGroup(60, 602).size());
    }

    @Test
    public void licenceServiceRefuses() {
        // ValidateAndroidTask: -1 is an invalid licence; RequestLicenseMobileUserTask: -2 no licence
        assertEquals("-1", ws.validateLicense("LIC-1", "KEY-1").split("<Error>")[1].split("</Error>")[0]);
        assertTrue(ws.requestLicenseMobileUser("LIC-1", "tecnico", "1234").contains("<Error>-2</Error>"));
    }

    @Test
    public void uploadIsKeptAndNumberedByGetATCUDS() throws Exception {
        load();
        db.login("tecnico", "1234");
        ArrayList<String> columns = new ArrayList<>(), values = new ArrayList<>();
        // Names sit at even indexes and values at odd ones; the loop splits them into the two
        // parallel lists addElement expects.
        String[] document = {"TYPE", "FO", "SERIE", "A", "NUMBER", "2", "CUSTOMER_ID", "101", "TOURIST_GUIDE_ID", "1001",
                "DATE", "2025-06-02 10:00:00", "CLOSED", "1", "ONGOING", "0", "ANDROID_NEW", "1", "SALESUP_ID", "5"};
        for (int i = 0; i < document.length; i += 2) {
            columns.add(document[i]);
            values.add(document[i + 1]);
        }
        db.addElement(values, columns, "POS_DOCUMENTS");
        String numbers = db.getDocNumberNewDocumentsString();
        // Asked before the upload, getATCUDS answers Error=-1 for these numbers.
        assertTrue(ws.getATCUDS(numbers).contains("Error=-1"));
        // UploadTask: the DATASET, then the numbers of the documents it carried
        assertTrue(ws.sendData("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATASET>" + db.getNewDocumentsString() + "</DATASET>")
                .contains("Error=anyType{}"));
        // After sendData has accepted the dataset, the same request returns codes that setATCUDS
        // stores, so document 5 reads "JJFOA-2"; the order upload-then-ask is required.
        db.setATCUDS(ws.getATCUDS(numbers));
        assertEquals("JJFOA-2", value("select ATCUD from POS_DOCUMENTS where SALESUP_ID = 5"));
    }

    @Test
    public void xmlParserInsertsAndCountsTheRows() throws Exception {
        // Two rows for two tables, separated by a carriage return; the self-closing <NAME /> must
        // be stored as null, and &amp; is unescaped to & before the insert.
        String reply = "<soap:Envelope><soap:Body><R><RResult><POS_SEGPROD1><CODE>01</CODE><NAME /></POS_SEGPROD1>\r"
                + "<POS_SEGPROD2><CODE>EXT</CODE><NAME>A &amp; B</NAME></POS_SEGPROD2></RResult></R></soap:Body></soap:Envelope>";
        // The parse runs inside a transaction, as it does in load.
        db.beginTransaction();
        assertEquals(2, new XmlParser().parseCountResponse(reply));
        db.finishTransaction();
        assertNull(value("select NAME from POS_SEGPROD1 where CODE = '01'"));
        assertEquals("A & B", value("select NAME from POS_SEGPROD2"));
    }

    @Test
    public void xmlParserGivesTheServerErrorCode() throws Exception {
        // An Error element in the result is returned as its number, and loadInfoFromService passes
        // the same -4 through for the Missing file name.
        assertEquals(-4, new XmlParser().parseResponse("<Envelope><R><RResult><Error>-4</Error></RResult></R></Envelope>"));
        assertEquals(-4, ws.loadInfoFromService("gte-v19/POSData_Missing.sql"));
    }
}
