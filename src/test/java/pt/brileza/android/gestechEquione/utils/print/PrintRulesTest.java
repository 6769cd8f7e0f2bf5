/*
 * Exercises the print path on a fresh database. Templates are written as .frm layout and .sql
 * query pairs into the folder PrintDocuments reads; documents are then rendered to text, labelled
 * per copy by PrintManager, shown in the field-service preview activity, or saved as a PDF.
 * freshDatabase seeds one document type and one closed document before every test. closedPreview
 * adds a customer, an intervention, a second closed document and its signature, then launches the
 * preview. State lives in the DatabaseManager, PrintDocuments, PrintManager and ApexConfigurations
 * singletons and in template files, so the database is rebuilt before each test and the printer
 * model is put back after the test that sets it.
 */
package pt.brileza.android.gestechEquione.utils.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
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
import org.robolectric.annotation.GraphicsMode;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.PrintFS_PreviewReports;
import pt.brileza.android.gestechEquione.db.DatabaseHelper;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Values;

/** The rules the print jobs rest on: template filling, copy labels, page splitting, the PDF. */
@RunWith(RobolectricTestRunner.class)
public class PrintRulesTest {

    private DatabaseManager db;

    @Before
    public void freshDatabase() throws Exception {
        // Values.appContext is assigned before the singletons are reached, since none of the calls
        // below is given a context.
        Values.appContext = RuntimeEnvironment.getApplication();
        db = DatabaseManager.getInstance();
        // Closing, deleting the file and reopening leaves an empty database under the same name;
        // the parent folders are created first in case the path's directory does not exist yet.
        db.close();
        File file = new File(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        file.delete();
        db.open();
        // Values and column names are paired by position. Type FO is tied to template T, and
        // document 4 has SALESUP_ID -4, the id the templates' SQL compares PARAM_DOC_ID with.
        db.addElement(new ArrayList<>(Arrays.asList("FO", "T", "1")), new ArrayList<>(Arrays.asList("CODE", "TEMPLATE_NAME", "CUSTOMER")), "POS_DOCUMENT_TYPE");
        db.addElement(new ArrayList<>(Arrays.asList("4", "-4", "FO", "0", "1", "0")),
                new ArrayList<>(Arrays.asList("POS_SALES_ID", "SALESUP_ID", "TYPE", "CANCELED", "CLOSED", "REQUEST")), "POS_DOCUMENTS");
    }

    /** The folder PrintDocuments reads, fixed when it was first built (Robolectric moves the files dir by test). */
    public static File templates() throws Exception {
        // The private field path is read by reflection because the instance fixed its folder when
        // first built, and later tests must write templates where it still looks.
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
        // Expected result: the accented name loses its accent and is padded to the 10 characters
        // of @NAMExxxxx; R_VAL is right-aligned in the 8 of @R_VALxx; CODE is cut to the 5 of
        // @CODE; FS_TXT is wrapped by words onto extra lines. Block markers such as <LOGOTYPE>
        // stay as lines of their own, while the CAB and RODAPE tags vanish.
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
        // Three copies of document 4: #TXTDUPLICADO gives each copy its label, padded to the
        // placeholder's 13 characters, and #TXTSEGUNDVIA stays blank on a first print.
        ArrayList<String> copies = PrintManager.getInstance().prepareDocumentPrinting(null, db, 3, "FO", -4, 4);
        assertEquals(Arrays.asList("ORIGINAL     |             |\n\n\n\n", "DUPLICADO    |             |\n\n\n\n",
                "TRIPLICADO   |             |\n\n\n\n"), copies);

        db.open();
        // After one recorded print, #TXTSEGUNDVIA shows the second-print mark. Document 5, stored
        // with CANCELED 1, gets the cancelled label in place of ORIGINAL.
        db.incrementDocumentPrints("POS_DOCUMENTS", "POS_SALES_ID", "4");
        db.addElement(new ArrayList<>(Arrays.asList("5", "-5", "FO", "1")), new ArrayList<>(Arrays.asList("POS_SALES_ID", "SALESUP_ID", "TYPE", "CANCELED")), "POS_DOCUMENTS");
        assertEquals("ORIGINAL     |2.ª VIA      |\n\n\n\n", PrintManager.getInstance().prepareDocumentPrinting(null, db, 1, "FO", -4, 4).get(0));
        assertEquals("ANULADO      |             |\n\n\n\n", PrintManager.getInstance().prepareDocumentPrinting(null, db, 1, "FO", -5, 5).get(0));
    }

    /** The preview of intervention 7, closed into document 8001 that came from the server, signed under that id. */
    private PrintFS_PreviewReports closedPreview() throws Exception {
        db.addElement(new ArrayList<>(Arrays.asList("3", "C3", "Ana")), new ArrayList<>(Arrays.asList("SALESUPID", "CODE", "NAME")), "POS_CUSTOMERS");
        db.addElement(new ArrayList<>(Arrays.asList("7", "3", "AS7")), new ArrayList<>(Arrays.asList("id_assistencia", "id_cliente", "codassistencia")), "POS_ASSISTENCIA");
        db.addElement(new ArrayList<>(Arrays.asList("6", "8001", "FO", "0", "1", "0", "7")),
                new ArrayList<>(Arrays.asList("POS_SALES_ID", "SALESUP_ID", "TYPE", "CANCELED", "CLOSED", "REQUEST", "TOURIST_GUIDE_ID")), "POS_DOCUMENTS");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The signature is stored under intervention 7 and server document 8001, so the preview
        // finds it only by that document id.
        db.saveSignature(7, 8001, png.toByteArray());
        // The extras point at the intervention, customer and copy-from document added above;
        // EXTRA_DOCUMENT is the text the preview starts with.
        Intent i = new Intent().putExtra(Values.EXTRA_FIELD_SERVICE_ID, 7).putExtra("pt.brileza.gestechEquione.EXTRA_TYPE_CODE", "FO")
                .putExtra("pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID", 3).putExtra("pt.brileza.gestechEquione.EXTRA_COPY_FROM_SALE_ID", 8001)
                .putExtra("pt.brileza.gestechEquione.EXTRA_DOCUMENT", "as opened");
        return Robolectric.buildActivity(PrintFS_PreviewReports.class, i).setup().visible().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theClosedPreviewShowsTheSignatureKeptUnderTheDocumentId() throws Exception {
        // Template T prints DOC and has a signature block; the preview's text loses the block
        // markers, and the image view turns visible once the stored signature is found.
        template("T", "<CAB>\nDOC\n<\\CAB>\n<ASSINATURA><\\ASSINATURA>\n<RODAPE>\nFIM\n<\\RODAPE>\n", "");
        PrintFS_PreviewReports preview = closedPreview();
        assertEquals("DOC", ((TextView) preview.findViewById(R.id.textPreview)).getText());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.getSignatureImg).getVisibility());
    }

    @Test
    public void aMissingTemplateIsReportedAndThePreviewKeepsItsText() throws Exception {
        // Without T.frm, the preview shows the templateErrorDialog fragment, keeps the text it was
        // opened with, and does not open the device list when asked to print.
        new File(templates(), "T.frm").delete();
        PrintFS_PreviewReports preview = closedPreview();
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag("templateErrorDialog"));
        assertEquals("as opened", ((TextView) preview.findViewById(R.id.textPreview)).getText());
        preview.onClickPrintDocument(null);
        assertNull(preview.getSupportFragmentManager().findFragmentByTag("DEVICES_LIST"));
    }

    @Test
    public void aBlockTallerThanAPageGetsAPageOfItsOwn() throws Exception {
        // 6 lines a page: 1 for the ID, 1 for the footer, 4 for the blocks.
        template("S", "<CONFIGS>\nSPLIT_PAGES=1;REPEAT_ID=1;REPEAT_HEADER=0;REPEAT_FOOTER=1;LINES=6;TOP=0;BOTTOM=0;"
                        + "LINES_ID=1;LINES_HEADER=0;LINES_BOTTOM=1;LINES_LAST=0;LAST=NONE;ALIGN=0;\n<\\CONFIGS>\n"
                        + "<ID>\nID @N\n<\\ID>\n<A>\na\n<\\A>\n<NOTAS>\n1\n2\n3\n4\n5\n6\n<\\NOTAS>\n<FOOTER>\nFIM\n<\\FOOTER>\n",
                "<ID>select 7 as N<\\ID>\n<FOOTER>select 1 as X<\\FOOTER>\n");
        // Traced: page 1 is "ID 7 ", then block A padded with three blank lines to fill the four
        // block lines, then FIM. The six-line NOTAS block is taller than those four lines, so it
        // takes page 2 whole with the ID and footer repeated, and that page runs to eight lines.
        assertEquals("ID 7 \na\n\n\n\nFIM\nID 7 \n1\n2\n3\n4\n5\n6\nFIM\n",
                PrintDocuments.getInstance().createDocumentString("S", "-4"));
    }

    @Test
    public void aBrotherModelSavesTheDocumentAsAPdfPageByCopy() throws Exception {
        ApexConfigurations apex = ApexConfigurations.getInstance();
        // The printer model lives on the ApexConfigurations singleton; it is reset in finally so
        // later tests do not inherit it.
        apex.setBrotherModel(ApexConfigurations.PJ_662);
        try {
            // saveTo returns 0 here, and each string in the list becomes one page, so two copies
            // give a two-page temp.pdf in the external files dir.
            assertEquals(0, new SaveToPDF(new ArrayList<>(Arrays.asList("ORIGINAL", "DUPLICADO"))).saveTo());
        } finally {
            apex.setBrotherModel(-1);
        }
        PdfReader pdf = new PdfReader(Values.appContext.getExternalFilesDir(null) + "/temp.pdf");
        assertEquals(2, pdf.getNumberOfPages());
        // Page content is decoded as ISO-8859-1 so that the first copy's text can be found in the
        // raw content stream.
        assertTrue(new String(pdf.getPageContent(1), "ISO-8859-1").contains("ORIGINAL"));
    }
}
