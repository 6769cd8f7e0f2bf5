/*
 * Loads optional display and printing switches from CONFIGS.xml, under the PowerSales folder of
 * the app's external files directory, into one eagerly created instance. The private constructor
 * runs once, when the class initializes. It reads the whole file as text and hands it to
 * readConfigurations, which pulls each setting out by splitting on its opening and closing tags
 * rather than with an XML parser. Values.appContext must already be set before this class is first
 * touched. Each setting keeps its field default when its tag is absent or the file is missing, and
 * the getters only return what that single load produced.
 */
package pt.brileza.android.gestechEquione.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ExternalConfigs {

	private static final String TAG = "ExternalConfigs";

	/**
	 * Built during class initialization, so the file is read once per process and later edits to
	 * it are not picked up.
	 */
	private static final ExternalConfigs extConfigs = new ExternalConfigs();
	private static final String FILENAME = "/PowerSales/CONFIGS.xml";
	
	/**
	 * Becomes true as soon as readConfigurations starts, and false when the file is absent or when
	 * reading or parsing throws.
	 */
	private boolean hasConfigs;
	
	private boolean newSaleDisc1 = true;
	private boolean newSaleDisc2 = true;
	private boolean newSaleDisc3 = true;
	private boolean newSaleDiscVal = true;
	private boolean newSaleUnit = true;
	private boolean newSaleNetWeight = false;
	private boolean newSaleDrainedWeight = false;
	private boolean addProductCodeDecimal = false;
	private boolean addProductFocusName = false;
	private boolean printModePause = false;
	private boolean isBixolon = false;
	
	/**
	 * Default used unless an APEX_FONT tag is present; any integer from the file is accepted
	 * unchanged, with no range check.
	 */
	private int apexFont = 3;
	
	
	private ExternalConfigs() {

		String filename = Values.appContext.getExternalFilesDir(null).getAbsolutePath() + FILENAME;
		
		try {
			File file = new File(filename);
			
			if(file.exists()){
				
				StringBuilder text = new StringBuilder();
				
				BufferedReader br = new BufferedReader(new FileReader(file));
				
				String line;
				
				while( (line = br.readLine()) != null ){
					text.append(line);
			        text.append('\n');
				}
				br.close();
				
				// A parse failure in here is caught below, which clears hasConfigs but keeps any
				// fields already assigned from tags checked before the failing one.
				this.readConfigurations(text.toString());
	
			}else{
				this.hasConfigs = false;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "An error occurred acessing to the configs file.", e);
			this.hasConfigs = false;
		}
		
	}
	
	public static ExternalConfigs getInstance(){
		return ExternalConfigs.extConfigs;
	}
	
	
	private void readConfigurations(String config) throws Exception{
	
		this.hasConfigs = true;
		
		// Only the text between the first opening tag and the next closing tag is parsed;
		// <NEW_SALE_DISC1>0</NEW_SALE_DISC1> yields "0" and so false, only exactly 1 gives true,
		// and spaces or non-digits throw NumberFormatException.
		if(config.contains("<NEW_SALE_DISC1>")){
			this.newSaleDisc1 = Integer.parseInt(config.split("<NEW_SALE_DISC1>")[1].split("</NEW_SALE_DISC1>")[0]) == 1;
		}
		
		if(config.contains("<NEW_SALE_DISC2>")){
			this.newSaleDisc2 = Integer.parseInt(config.split("<NEW_SALE_DISC2>")[1].split("</NEW_SALE_DISC2>")[0]) == 1;
		}
		
		if(config.contains("<NEW_SALE_DISC3>")){
			this.newSaleDisc3 = Integer.parseInt(config.split("<NEW_SALE_DISC3>")[1].split("</NEW_SALE_DISC3>")[0]) == 1;
		}
		
		if(config.contains("<NEW_SALE_DISC_VAL>")){
			this.newSaleDiscVal = Integer.parseInt(config.split("<NEW_SALE_DISC_VAL>")[1].split("</NEW_SALE_DISC_VAL>")[0]) == 1;
		}
		
		if(config.contains("<NEW_SALE_UNIT>")){
			this.newSaleUnit = Integer.parseInt(config.split("<NEW_SALE_UNIT>")[1].split("</NEW_SALE_UNIT>")[0]) == 1;
		}
		
		// The closing '>' in the searched text keeps <NEW_SALE_PLE> from also matching this
		// <NEW_SALE_PL> check.
		if(config.contains("<NEW_SALE_PL>")){
			this.newSaleNetWeight = Integer.parseInt(config.split("<NEW_SALE_PL>")[1].split("</NEW_SALE_PL>")[0]) == 1;
		}
		
		if(config.contains("<NEW_SALE_PLE>")){
			this.newSaleDrainedWeight = Integer.parseInt(config.split("<NEW_SALE_PLE>")[1].split("</NEW_SALE_PLE>")[0]) == 1;
		}
		
		if(config.contains("<ADD_PRODUCT_CODE_DECIMAL>")){
			this.addProductCodeDecimal = Integer.parseInt(config.split("<ADD_PRODUCT_CODE_DECIMAL>")[1].split("</ADD_PRODUCT_CODE_DECIMAL>")[0]) == 1;
		}
		
		if(config.contains("<ADD_PRODUCT_FOCUS_NAME>")){
			this.addProductFocusName = Integer.parseInt(config.split("<ADD_PRODUCT_FOCUS_NAME>")[1].split("</ADD_PRODUCT_FOCUS_NAME>")[0]) == 1;
		}
		
		if(config.contains("<PRINT_MODE_PAUSE>")){
			String[] info = config.split("<PRINT_MODE_PAUSE>");
			// Skips the value when split leaves no text after the tag, since String.split drops
			// trailing empty strings.
			if(info.length > 1){
				this.printModePause = Integer.parseInt(info[1].split("</PRINT_MODE_PAUSE>")[0]) == 1;
			}
		}
		
		if(config.contains("<IS_BIXOLON>")){
			String[] info = config.split("<IS_BIXOLON>");
			if(info.length > 1){
				this.isBixolon = Integer.parseInt(info[1].split("</IS_BIXOLON>")[0]) == 1;
			}
		}
		
		if(config.contains("<APEX_FONT>")){
			String[] info = config.split("<APEX_FONT>");
			if(info.length > 1){
				this.apexFont = Integer.parseInt(info[1].split("</APEX_FONT>")[0]);
			}
		}
		
	}

	public boolean isHasConfigs() {
		return this.hasConfigs;
	}

	public boolean isNewSaleDisc1() {
		return this.newSaleDisc1;
	}

	public boolean isNewSaleDisc2() {
		return this.newSaleDisc2;
	}

	public boolean isNewSaleDisc3() {
		return this.newSaleDisc3;
	}

	public boolean isNewSaleDiscVal() {
		return this.newSaleDiscVal;
	}

	public boolean isNewSaleUnit() {
		return this.newSaleUnit;
	}

	public boolean isNewSaleNetWeight() {
		return this.newSaleNetWeight;
	}

	public boolean isNewSaleDrainedWeight() {
		return this.newSaleDrainedWeight;
	}

	public boolean isAddProductCodeDecimal() {
		return this.addProductCodeDecimal;
	}

	public boolean isAddProductFocusName() {
		return this.addProductFocusName;
	}

	public boolean isPrintModePause() {
		return printModePause;
	}

	public boolean isBixolon() {
		return isBixolon;
	}

	public int getApexFont() {
		return this.apexFont;
	}

}
