/*
 * Holds the printer type chosen in the app preferences and the per-type settings the print code
 * reads. The single instance is built when the class is first used, and its constructor maps the
 * stored printer code to flags, a Brother model number and, for the two APEX codes, a paper width.
 * ApexManager reads the font and width from it, and HeaderFooterPageEvent reads the Brother model
 * to size its PDF header. getPrinterBrotherConfigurations turns the stored model into a Brother
 * SDK PrinterInfo for a Bluetooth address. For the RJ_4230B model it first copies a custom paper
 * file from the assets.
 */
package pt.brileza.android.gestechEquione.utils.print;

import android.content.res.AssetManager;

import com.brother.ptouch.sdk.PrinterInfo;

import datamaxoneil.printer.DocumentExPCL_PP;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;

public class ApexConfigurations {
	private static final String TAG = "ApexConfigurations";

	/**
	 * Model codes stored in modelBrother and matched by getPrinterBrotherConfigurations and
	 * HeaderFooterPageEvent; they are public static and not final, so reassigning one changes what
	 * both of them match.
	 */
	public static int PJ_763MFi = 0;
	public static int RJ_4230B = 1;
	public static int PJ_662 = 2;

	/**
	 * Created eagerly, so the constructor reads the preference only once per process and needs
	 * Values.appContext set before this class is first touched; later preference changes reach it
	 * only through the setters.
	 */
	private static final ApexConfigurations apexConfigs = new ApexConfigurations();

	private boolean apex3 = false;
	private boolean apex4 = false;
	private boolean zebra = false;
	private boolean brother = false;
	
	/**
	 * -1 means no Brother model, and getPrinterBrotherConfigurations then returns null.
	 */
	private int modelBrother = -1;

	/**
	 * paperWidth and width are assigned only for printer codes 1 and 2; for every other code they
	 * stay null and 0.
	 */
	private DocumentExPCL_PP.PaperWidth paperWidth;
	private int width;

	/**
	 * Font number that ApexManager passes to each DocumentExPCL_LP it builds.
	 */
	private int textFont = 3;

	private ApexConfigurations() {
		// Codes: 0 none, 1 apex3, 2 apex4, 3 zebra, 4 to 6 Brother models. Any other code reaches
		// default and leaves every flag false and the model at -1, the same as code 0.
		switch (Preferences.getPrinter(Values.appContext)) {
		case 0:
			this.apex3 = false;
			this.apex4 = false;
			this.zebra = false;
			this.brother = false;
			this.modelBrother = -1;

			break;
		case 1:
			this.apex3 = true;
			this.apex4 = false;
			this.zebra = false;
			this.brother = false;
			this.modelBrother = -1;

			this.paperWidth = DocumentExPCL_PP.PaperWidth.PaperWidth_576;
			this.width = 576;

			break;
		case 2:
			this.apex3 = false;
			this.apex4 = true;
			this.zebra = false;
			this.brother = false;
			this.modelBrother = -1;

			this.paperWidth = DocumentExPCL_PP.PaperWidth.PaperWidth_834;
			// Gives 832, which ApexManager uses as the image width when printing the logo and
			// signature.
			this.width = 834-2;

			break;
		case 3:
			this.apex3 = false;
			this.apex4 = false;
			this.zebra = true;
			this.brother = false;
			this.modelBrother = -1;

			break;
		case 4:
			this.apex3 = false;
			this.apex4 = false;
			this.zebra = false;
			this.brother = true;
			this.modelBrother = PJ_763MFi;

			break;
		case 5:
			this.apex3 = false;
			this.apex4 = false;
			this.zebra = false;
			this.brother = true;
			this.modelBrother = RJ_4230B;

			break;
		case 6:
			this.apex3 = false;
			this.apex4 = false;
			this.zebra = false;
			this.brother = true;
			this.modelBrother = PJ_662;

			break;
		default:
			break;
		}
	}

	public static ApexConfigurations getInstance() {
		return apexConfigs;
	}

	/**
	 * True for printer code 1 or code 2.
	 */
	public boolean isApex() {
		return this.apex3 || this.apex4;
	}

	public boolean isApex3() {
		return this.apex3;
	}

	/**
	 * The setters change only their own flag; they neither clear the other flags nor set the
	 * widths, so turning apex3 on after loading code 0 leaves width at 0.
	 */
	public void setApex3(boolean apex3) {
		this.apex3 = apex3;
	}

	public boolean isApex4() {
		return this.apex4;
	}

	public void setApex4(boolean apex4) {
		this.apex4 = apex4;
	}

	public boolean isZebra() {
		return this.zebra;
	}

	public void setZebra(boolean zebra) {
		this.zebra = zebra;
	}

	public DocumentExPCL_PP.PaperWidth getPaperWidth() {
		return this.paperWidth;
	}

	public int getWidth() {
		return this.width;
	}

	public int getTextFont() {
		return this.textFont;
	}

	public void setTextFont(int textFont) {
		this.textFont = textFont;
	}
	
	public boolean isBrother(){
		return this.brother;
	}
	
	public void setBrother(boolean brother){
		this.brother = brother;
	}
	
	/**
	 * Does not set the brother flag; getPrinterBrotherConfigurations needs both the flag and a
	 * matching model.
	 */
	public void setBrotherModel(int brotherModel){
		this.modelBrother = brotherModel;
	}
	
	public int getModelBrother(){
		return this.modelBrother;
	}
	
	/**
	 * Returns null unless the brother flag is set and the model is one of the three codes. Every
	 * branch uses a Bluetooth port and the given MAC address.
	 */
	public PrinterInfo getPrinterBrotherConfigurations(String macAddress) {
		if (this.brother) {
			if (this.modelBrother == PJ_763MFi) {
				PrinterInfo brotherPrinterSettings = new PrinterInfo();
				brotherPrinterSettings.printerModel = PrinterInfo.Model.PJ_763MFi;
				brotherPrinterSettings.port = PrinterInfo.Port.BLUETOOTH;
				brotherPrinterSettings.paperSize = PrinterInfo.PaperSize.A4;
				brotherPrinterSettings.macAddress = macAddress;
				
				//Definir margens
				brotherPrinterSettings.margin.left = 0;
				brotherPrinterSettings.margin.top = 0;

				return brotherPrinterSettings;
			} else if (this.modelBrother == RJ_4230B) {
				// Ensures the custom paper file exists first; a failed copy is only logged, and
				// customPaper is still set to the path below.
				checkFileConfiguration();
				PrinterInfo brotherPrinterSettings = new PrinterInfo();
				brotherPrinterSettings.printerModel = PrinterInfo.Model.RJ_4230B;
				brotherPrinterSettings.port = PrinterInfo.Port.BLUETOOTH;
				brotherPrinterSettings.paperSize = PrinterInfo.PaperSize.CUSTOM;
				brotherPrinterSettings.macAddress = macAddress;
				// Must name the same file that checkFileConfiguration writes.
				brotherPrinterSettings.customPaper = Values.appContext.getExternalFilesDir(null).getAbsolutePath() + "/RJ4230B_102mm.bin";

				return brotherPrinterSettings;
			} else if (this.modelBrother == PJ_662) {
				PrinterInfo brotherPrinterSettings = new PrinterInfo();
				brotherPrinterSettings.printerModel = PrinterInfo.Model.PJ_662;
				brotherPrinterSettings.port = PrinterInfo.Port.BLUETOOTH;
				brotherPrinterSettings.paperSize = PrinterInfo.PaperSize.A4;
				brotherPrinterSettings.macAddress = macAddress;

				return brotherPrinterSettings;
			}
		}

		return null;
	}

	/**
	 * Copies printer/RJ4230B_102mm.bin from the assets into the external files directory unless a
	 * file with that name is already there. Only existence is checked, not the file's content.
	 */
	private void checkFileConfiguration() {
		Log.v(TAG, "Necess\u00ef\u00bf\u00bdrio verificar se j\u00ef\u00bf\u00bd existe o ficheiro para a impressora Brother RJ 4230B");

		String fileName = "RJ4230B_102mm.bin";
		String filePath = Values.appContext.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName;

		File configFileDir = new File(filePath);
		if (configFileDir.exists()) {
			Log.v(TAG, "Ficheiro j\u00ef\u00bf\u00bd existe!");
			
			return;
		}else{
			AssetManager assetManager = Values.appContext.getAssets();
			InputStream in = null;
			OutputStream out = null;

			try {
				// Read the file from assets
				in = assetManager.open("printer/" + fileName);

				// Create file
				out = new FileOutputStream(filePath);

				// Each pass writes only the count returned by read, so a short last read does not
				// write stale buffer bytes.
				byte[] buffer = new byte[in.available()];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

				Log.v(TAG, "Ficheiro de configura\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo da impressora Brother RJ 4230B criado com sucesso ");
			} catch (FileNotFoundException e) {
				Log.e(TAG, "File is not found", e);
			} catch (IOException e) {
				Log.e(TAG, "Error while writing the file", e);
			} finally {
				// Each stream is closed in its own try, so a failure closing the asset still lets
				// the output file be closed.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "Error while closing the asset", e);
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "Error while closing the file", e);
				}
			}
		}
	}
}
