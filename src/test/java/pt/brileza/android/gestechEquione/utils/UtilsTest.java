/*
 * Checks Utils' stateless helpers: amount and coin formatting, XML entity escaping and unescaping,
 * single-tag extraction from a row string, and zip extraction. Formatting runs under a
 * decimal-comma locale, with the precisions set on the VendorConfigurations singleton. A
 * TemporaryFolder rule gives each test fresh files. The zip helper builds archives whose one entry
 * holds its own name as content, so extracted bytes can be compared with the entry path.
 */
package pt.brileza.android.gestechEquione.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules of Utils that data and requests rest on: number formats, XML text, zip files. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void numberFormatsRoundHalfUpAndKeepADotWhereTheTextIsData() {
        // The default locale is swapped to Portuguese and restored in finally, so a failing
        // assertion cannot leave later tests with a decimal comma.
        Locale previous = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "PT"));
        try {
            VendorConfigurations configs = VendorConfigurations.getInstance();
            configs.setAmtFormat(2);
            configs.setCoinFormat(3);
            // With 2 amount decimals, 1.005 rounds half up to 1.01; presentAmtFormat then shows it
            // with the locale's comma as "1,01".
            assertEquals(1.01, Utils.convertToAmtFormat(1.005), 0);
            assertEquals("1,01", Utils.presentAmtFormat(1.005));
            // spliced into SQL as a number
            assertEquals("1234.568", Utils.convertToCoinFormat(1234.5675));
            // Totals come out with two decimals and a dot regardless of locale: 2.5 gives "2.50".
            assertEquals("2.50", Utils.convertToTotalFormat(2.5));
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void xmlTextEscapesAndUnescapes() {
        String value = "a&b<c>\"d'";
        String escaped = Utils.normalizeXML(value);
        assertEquals("a&amp;b&lt;c&gt;&quot;d&apos;", escaped);
        assertEquals(value, Utils.normalizeToXML(escaped));
        // &amp; last: an escaped entity stays one entity
        assertEquals("<r>&lt;</r>", Utils.normalizeToXML("&lt;r&gt;&amp;lt;&lt;/r&gt;"));
        // Null passes through both directions as null rather than as an empty string.
        assertNull(Utils.normalizeXML(null));
        assertNull(Utils.normalizeToXML(null));
    }

    @Test
    public void getElementReadsOneTagOrEmpty() {
        String row = "<Row><ID_INTERVENCAO>12</ID_INTERVENCAO><NOME_RECURSO></NOME_RECURSO></Row>";
        assertEquals("12", Utils.getElement("ID_INTERVENCAO", row));
        // An empty tag and an absent tag both give "", so a caller cannot tell them apart by the
        // result.
        assertEquals("", Utils.getElement("NOME_RECURSO", row));
        assertEquals("", Utils.getElement("COD_RECURSO", row));
    }

    @Test
    public void unzipExtractsFoldersAndRefusesEntriesOutsideTheDestination() throws IOException {
        File dest = tmp.newFolder("dest");
        // The entry sits in a subfolder, so unzip must create templates/ before writing a.frm.
        Utils.unzip(zip("ok.zip", "templates/a.frm"), dest);
        assertEquals("templates/a.frm", new String(Files.readAllBytes(new File(dest, "templates/a.frm").toPath())));

        try {
            // "../evil.frm" resolves to the parent of dest; unzip must throw IOException, and no
            // file may appear there.
            Utils.unzip(zip("evil.zip", "../evil.frm"), dest);
            fail("an entry outside the destination must not be written");
        } catch (IOException expected) {
            assertFalse(new File(dest.getParentFile(), "evil.frm").exists());
        }
        // The folder from the first extraction survives the refused archive.
        assertTrue(new File(dest, "templates").isDirectory());
    }

    /** A zip holding one entry whose content is its name. */
    private File zip(String name, String entry) throws IOException {
        // Archives are written in the temporary root, beside dest rather than inside it, so
        // extraction never reads from the folder it writes to.
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            // The entry's bytes are its own name, which is what the extraction test compares
            // against.
            out.write(entry.getBytes());
            out.closeEntry();
        }
        return file;
    }
}
