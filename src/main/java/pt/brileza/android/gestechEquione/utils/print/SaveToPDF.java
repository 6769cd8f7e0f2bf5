/*
 * Renders a list of text pages into temp.pdf in the app's external files directory. The page size
 * depends on the Brother model chosen in ApexConfigurations: A4 for the two PJ models and A6 for
 * the RJ model. Each list entry becomes one Courier 8 paragraph on its own page, and a
 * HeaderFooterPageEvent is attached to the writer for every page.
 */
package pt.brileza.android.gestechEquione.utils.print;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

public class SaveToPDF {

    // private variables
    private final ArrayList<String> document;
    private ApexConfigurations apexConfigs;

    //constructor
    public SaveToPDF(ArrayList<String> document) {
        this.document = document;
    }

    /**
     * Returns 0 on success. Returns -1 on any write failure, or when no Brother model is chosen, in
     * which case no file is written.
     */
    public int saveTo() {
        apexConfigs = ApexConfigurations.getInstance();
        final String path = Values.appContext.getExternalFilesDir(null).getAbsolutePath() + "/temp.pdf";
        int model = apexConfigs.getModelBrother();
        com.itextpdf.text.Document documentPDF = null;

        if (model == ApexConfigurations.PJ_763MFi || model == ApexConfigurations.PJ_662) {
            // Margins are in points, in the order left, right, top, bottom: half an inch on three
            // sides and 100 points at the top.
            documentPDF = new com.itextpdf.text.Document(PageSize.A4, 36, 36, 100, 36);

        } else if (model == ApexConfigurations.RJ_4230B) {
            // The smaller A6 page gets 10-point margins, with 30 points at the top.
            documentPDF = new com.itextpdf.text.Document(PageSize.A6, 10, 10, 30, 10);
        }

        File file = new File(path);

        if (documentPDF != null) {
            FileOutputStream fos = null;
            try {
                Font f = FontFactory.getFont("Courier", 8);

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // Does nothing if temp.pdf already exists. The FileOutputStream below then
                // truncates the file, so each save replaces the previous one.
                file.createNewFile();

                fos = new FileOutputStream(file);
                PdfWriter writer = PdfWriter.getInstance(documentPDF, fos);

                writer.setPageEvent(new HeaderFooterPageEvent());

                documentPDF.open();

                for (int i = 0; i < document.size(); i++) {
                    documentPDF.add(new Paragraph(document.get(i), f));
                    // A page break follows every entry except the last, so three entries give
                    // exactly three pages.
                    if (i != document.size() - 1) {
                        documentPDF.newPage();
                    }
                }

                documentPDF.close();
                writer.close();
                return 0;

            } catch (DocumentException | FileNotFoundException de) {
                Log.e("SaveToPDF", "Error", de);
                return -1;
            } catch (IOException ioe) {
                Log.e("Log", "Error creating the file -> " + path, ioe);
                return -1;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return -1;
    }
}
