/*
 * Trims a code string to a fixed-length piece, keeping its last characters and then its first.
 */
package pt.brileza.android.gestechEquione.datatypes.utils;

public class EquipmentUtils {

	private EquipmentUtils(){
		
	}
	
	public static String GetCodeWithPrefixSuffix(String code, int prefixLength, int suffixLength){
    	
		if ((suffixLength == 0) && (prefixLength == 0)){
			return code;
		}
		// The suffix cut runs before the prefix cut, so "ABCDEFGH" with suffix 5 and prefix 3
		// becomes "DEFGH", then "DEF". Lengths that are negative or not smaller than the code
		// leave it unchanged.
		if ((suffixLength > 0) && (code.length() > suffixLength)){
    		int startIdx = code.length() - suffixLength;
	    	code = code.substring(startIdx);
	    	System.out.println(code);
    	}
		if ((prefixLength > 0) && (code.length() > prefixLength)){
    		code = code.substring(0, prefixLength);
	    	System.out.println(code);
    	}
    	return code;
    }
	
}
