package pt.brileza.android.gestechEquione.utils.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/** The rules the print jobs rest on: template filling, copy labels, page splitting, the PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrintRulesTest {

    private DatabaseManager db;

    @Before
    public void freshDatabase() throws Exception {
        if (Values.appContext == null) {
            Values.appContext = RuntimeEnvironment.getApplication();
            Log.initialize(Values.appContext);
        }
        db = DatabaseManager.getInstance();
        db.close();
        File file = new File(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        file.delete();
        db.open();
        db.addElement(new ArrayList<>(Arrays.asList("FO", "T")), new ArrayList<>(Arrays.asList("CODE", "TEMPLATE_NAME")), "POS_DOCUMENT_TYPE");
        db.addElement(new ArrayList<>(Arrays.asList("4", "-4", "FO", "0")), new ArrayList<>(Arrays.asList("POS_SALES_ID", "SALESUP_ID", "TYPE", "CANCELED")), "POS_DOCUMENTS");
    }

    /** The folder PrintDocuments reads, fixed when it was first built (Robolectric moves the files dir by test). */
    static File templates() throws Exception {
        Field path = PrintDocuments.class.getDeclaredField("path");
        path.setAccessible(true);
        File folder = new File((String) path.get(PrintDocuments.getInstance()));
        folder.mkdirs();
        return folder;
    }

    private static void template(String name, String frm, String sql) throws Exception {
        File folder = templates();
        try (FileWriter w = new FileWriter(new File(folder, name + ".frm"))) { w.write(frm); }
        try (FileWriter w = new FileWriter(new File(folder, name + ".sql"))) { w.write(sql); }
    }

    @Test
    public void placeholdersAreFilledToTheirWidthAndMarkersKept() throws Exception {
        template("T", "<LOGOTYPE><\\LOGOTYPE>\n<CAB>\n@NAMExxxxx|@R_VALxx|@CODE|@FS_TXTxxxx\n<\\CAB>\n"
                        + "<QRCODE><\\QRCODE>\n<ASSINATURA><\\ASSINATURA>\n<RODAPE>\nObrigado\n<\\RODAPE>\n",
                "<CAB>select 'João' as NAME, '1.50' as R_VAL, 'ABCDEFGH' as CODE, 'um dois tres quatro' as FS_TXT"
                        + " where PARAM_DOC_ID = -4<\\CAB>\n");
        String text = PrintDocuments.getInstance().createDocumentString("T", "-4");
        assertEquals("\n<LOGOTYPE>\n\nJoao      |    1.50|ABCDE|um dois\ntres\nquatro\n"
                + "\n<QRCODE>\n\n\n<ASSINATURA>\n\nObrigado\n\n\n", text);
    }

    @Test
    public void copiesAreLabelledCanceledAndSecondPrintsMarked() throws Exception {
        template("T", "<CAB>\n#TXTDUPLICADO|#TXTSEGUNDVIA|\n<\\CAB>\n", "");
        ArrayList<String> copies = PrintManager.getInstance().prepareDocumentPrinting(null, db, 3, "FO", -4, 4);
        assertEquals(Arrays.asList("ORIGINAL     |             |\n\n\n\n", "DUPLICADO    |             |\n\n\n\n",
                "TRIPLICADO   |             |\n\n\n\n"), copies);

        db.open();
        db.incrementDocumentPrints("POS_DOCUMENTS", "POS_SALES_ID", "4");
        db.addElement(new ArrayList<>(Arrays.asList("5", "-5", "FO", "1")), new ArrayList<>(Arrays.asList("POS_SALES_ID", "SALESUP_ID", "TYPE", "CANCELED")), "POS_DOCUMENTS");
        assertEquals("ORIGINAL     |2.ª VIA      |\n\n\n\n", PrintManager.getInstance().prepareDocumentPrinting(null, db, 1, "FO", -4, 4).get(0));
        assertEquals("ANULADO      |             |\n\n\n\n", PrintManager.getInstance().prepareDocumentPrinting(null, db, 1, "FO", -5, 5).get(0));
    }

    @Test
    public void aMissingTemplateIsReportedAndGivesNoCopies() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new File(templates(), "T.frm").delete();
        assertNull(PrintManager.getInstance().prepareDocumentPrinting(activity, db, 1, "FO", -4, 4));
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("templateErrorDialog"));
    }

    @Test
    public void aBlockTallerThanAPageGetsAPageOfItsOwn() throws Exception {
        // 6 lines a page: 1 for the ID, 1 for the footer, 4 for the blocks.
        template("S", "<CONFIGS>\nSPLIT_PAGES=1;REPEAT_ID=1;REPEAT_HEADER=0;REPEAT_FOOTER=1;LINES=6;TOP=0;BOTTOM=0;"
                        + "LINES_ID=1;LINES_HEADER=0;LINES_BOTTOM=1;LINES_LAST=0;LAST=NONE;ALIGN=0;\n<\\CONFIGS>\n"
                        + "<ID>\nID @N\n<\\ID>\n<A>\na\n<\\A>\n<NOTAS>\n1\n2\n3\n4\n5\n6\n<\\NOTAS>\n<FOOTER>\nFIM\n<\\FOOTER>\n",
                "<ID>select 7 as N<\\ID>\n<FOOTER>select 1 as X<\\FOOTER>\n");
        assertEquals("ID 7 \na\n\n\n\nFIM\nID 7 \n1\n2\n3\n4\n5\n6\nFIM\n",
                PrintDocuments.getInstance().createDocumentString("S", "-4"));
    }

    @Test
    public void aBrotherModelSavesTheDocumentAsAPdfPageByCopy() throws Exception {
        ApexConfigurations apex = ApexConfigurations.getInstance();
        apex.setBrotherModel(ApexConfigurations.PJ_662);
        try {
            assertEquals(0, new SaveToPDF(new ArrayList<>(Arrays.asList("ORIGINAL", "DUPLICADO"))).saveTo());
        } finally {
            apex.setBrotherModel(-1);
        }
        PdfReader pdf = new PdfReader(Values.appContext.getExternalFilesDir(null) + "/temp.pdf");
        assertEquals(2, pdf.getNumberOfPages());
        assertTrue(new String(pdf.getPageContent(1), "ISO-8859-1").contains("ORIGINAL"));
    }
}
