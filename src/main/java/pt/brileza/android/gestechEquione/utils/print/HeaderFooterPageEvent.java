/*
 * Draws a one-column header table on every PDF page, sized by the Brother model held in
 * ApexConfigurations and holding Logo.jpg when that file exists. A 200 by 50 template is created
 * when the document opens. When the document closes, the current page number is written into that
 * template, right-aligned.
 */
package pt.brileza.android.gestechEquione.utils.print;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.IOException;

import pt.brileza.android.gestechEquione.utils.Values;

public class HeaderFooterPageEvent extends PdfPageEventHelper {
	private ApexConfigurations apexConfigs;
	/**
	 * Created in onOpenDocument and filled only in onCloseDocument.
	 */
	private PdfTemplate t;

	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		PdfContentByte cb = writer.getDirectContent();
		t = cb.createTemplate(200, 50);
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {

		addHeader(writer);
	}

	private void addHeader(PdfWriter writer) {
		// Re-read on every page; model -1 and any other unmatched value take the final else
		// branch.
		apexConfigs = ApexConfigurations.getInstance();

		int brotherModel = apexConfigs.getModelBrother();
		PdfPTable header = new PdfPTable(1);
		try {
			// PJ-763MFi
			if (brotherModel == ApexConfigurations.PJ_763MFi) {
				//Largura da tabela
				header.setTotalWidth(527);
				header.setLockedWidth(true);
				header.getDefaultCell().setFixedHeight(60);
			}
			// PJ-662
			else if (brotherModel == ApexConfigurations.PJ_662) {
				header.setTotalWidth(527);
				header.setLockedWidth(true);
				header.getDefaultCell().setFixedHeight(60);
			}//RJ-4230B
			else if (brotherModel == ApexConfigurations.RJ_4230B) {
				header.setTotalWidth(250);
				header.setLockedWidth(true);
				header.getDefaultCell().setFixedHeight(25);
			}//outra impressora
			else {
				header.setTotalWidth(250);
				header.setLockedWidth(true);
				header.getDefaultCell().setFixedHeight(25);
			}
			// The default cell's bottom border and color apply to the cell that addCell creates
			// for the logo image.
			header.getDefaultCell().setBorder(Rectangle.BOTTOM);
			header.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);

			// add image
			String pathLogo = Values.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator;
			File mFileLogo = new File(pathLogo+ "Logo.jpg");
			// If the logo is missing, the table gets no rows, so the header draws nothing.
			if(mFileLogo.exists() && mFileLogo.isFile()) {
			      Image logo = Image.getInstance(pathLogo+ "Logo.jpg");
			      header.addCell(logo);
			}

			// This cell is built but never added to the table
			PdfPCell cell = new PdfPCell();
			cell.setPaddingBottom(15);
			cell.setPaddingLeft(10);
			cell.setBorder(Rectangle.BOTTOM);
			cell.setBorderColor(BaseColor.LIGHT_GRAY);
			cell.addElement(new Phrase("", new Font(Font.FontFamily.HELVETICA, 12)));
			
			// Writes all rows (0 to -1) with the table's top-left corner at x 34, y 803 in points.
			header.writeSelectedRows(0, -1, 34, 803, writer.getDirectContent());
		} catch (DocumentException de) {
			// iText page-event methods cannot throw checked exceptions, so both are wrapped in the
			// unchecked ExceptionConverter.
			throw new ExceptionConverter(de);
		} catch (IOException ioe) {
			throw new ExceptionConverter(ioe);
		}
	}

	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		// Shifts the right-aligned number by five points per digit; for example, page 12 gives x =
		// 10 and y = 6 inside the template.
		int compensateLeft = String.valueOf(writer.getPageNumber()).length() * 5;
		
		ColumnText
				.showTextAligned(
						t,
						Element.ALIGN_RIGHT,
						new Phrase(String.valueOf(writer.getPageNumber()),
								new Font(Font.FontFamily.HELVETICA, 8)),
								
				compensateLeft, 6, 0);
	}
}
