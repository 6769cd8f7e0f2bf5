/*
 * Extracts an error message from SOAP response text, preferring the first ERROR_NOTES element,
 * then ERROR_TEXT, and otherwise returning the whole response unchanged.
 */
package pt.brileza.android.gestechEquione.utils;

public class GetTags {

	String TAG = "GetTags";
	
	public String getErrorNotes(String soapResponse){
		
		if(soapResponse.contains("<ERROR_NOTES>")){
			String stringSplit = soapResponse.split("<ERROR_NOTES>")[1];
			return stringSplit.split("</ERROR_NOTES>")[0];
		}else if(soapResponse.contains("<ERROR_TEXT>")){
			String stringSplit = soapResponse.split("<ERROR_TEXT>")[1];
			return stringSplit.split("</ERROR_TEXT>")[0];
		}else{
			return soapResponse;
		}
		
	}
}
