package pt.brileza.android.gestechEquione.webservices;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;

public class XMLParserAPI {
		
	private static final String TAG = "XMLParserAPI";
	private final DatabaseManager dbManager=DatabaseManager.getInstance();
	
	private static final String DATASET="ROWS";
	

	

	
	/**
	 * Parses the response.
	 *
	 * @param xmlString the xml string
	 * @param entity the entity
	 * @return the int
	 * @throws XmlPullParserException the xml pull parser exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public int parseResponse(String xmlString,String entity) throws XmlPullParserException,IOException{
		
		XmlPullParser parser =Xml.newPullParser();
		int result=0;
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xmlString));
		int eventType=parser.getEventType();
		
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Any start tag whose name begins with "ROWS" is handled. Only the last result
					// is returned, and it stays 0 when no such tag appears.
					if (parser.getName().startsWith(DATASET)) {
						result=parseElement(parser,entity);
						}
			}
			eventType=parser.next();
		}
		System.out.println("End document");
		
		return result;
	}

	/**
	 * Parses the element.
	 *
	 * @param parser the parser
	 * @param entity the entity
	 * @return the int
	 * @throws XmlPullParserException the xml pull parser exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private int parseElement(XmlPullParser parser,String entity) throws XmlPullParserException,IOException
	{
		

		int eventType;
		
		ArrayList<String> columns =new ArrayList<String>();
		ArrayList<String> values =new ArrayList<String>();
		// Collects one column name and one value per child until the closing ROWS tag. Each child
		// must be a flat start tag holding only text or nothing. Whitespace text between children
		// is skipped.
		while (parser.next() != XmlPullParser.END_TAG
				|| !parser.getName().startsWith(DATASET)) {
			if (parser.getEventType() == XmlPullParser.TEXT && parser.isWhitespace()) {
				continue;
			}
			columns.add(parser.getName());
			String result;
			eventType = parser.next();
			
			if (eventType == XmlPullParser.TEXT) {
				result = parser.getText();
				
				result = result.trim();
				values.add(result);
			}
			else if (eventType == XmlPullParser.END_TAG){
				values.add(null);
				continue;
			}
			parser.next();
		}
		try
		{
			// All children of one ROWS element go in as a single call, using the parallel column
			// and value lists. Any failure is logged and rethrown as an IOException with no
			// message.
			dbManager.addElement(values, columns, entity);
			return 0;
		}
		catch (Exception e)
		{
			
			Log.e(TAG, "Error adding the element to: "	+ entity, e);
			throw new IOException();
			
			
		}
		
		
		
	}


}
