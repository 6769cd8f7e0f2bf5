// Stand-in (stubs/) for the Honeywell/Datamax-O'Neil printer SDK, which no registry serves: only the
// members that utils/print/ApexManager.java and ApexConfigurations.java use. No real printer.
package datamaxoneil.printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A line-print document. The stand-in keeps text as UTF-8 and writes each image as one line
 * "[image SOURCE width WIDTH]"; the font is not recorded.
 */
public class DocumentExPCL_LP {

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public DocumentExPCL_LP(int font) {
    }

    public void writeText(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        data.write(bytes, 0, bytes.length);
    }

    public void writeImage(String path, int width) {
        writeText("[image " + path + " width " + width + "]\n");
    }

    public void writeImage(Bitmap image, int width) {
        writeText("[image " + image.getWidth() + "x" + image.getHeight() + " width " + width + "]\n");
    }

    public byte[] getDocumentData() {
        return data.toByteArray();
    }
}
