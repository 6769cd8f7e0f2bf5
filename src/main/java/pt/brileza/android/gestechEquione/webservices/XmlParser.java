package pt.brileza.android.gestechEquione.webservices;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import pt.brileza.android.gestechEquione.db.DatabaseManager;

/**
 * Reads a data-extract reply of the sales web service (Get_Data_WithFileName and its chunked
 * twin) into the local database. Inside the reply's ...Result element each child is one row,
 * named after its local table, with one child per column named as in the schema, an empty one
 * being NULL; or an Error element carrying the server's negative code. Runs inside the caller's
 * transaction, with the database open.
 */
public class XmlParser {

	private final DatabaseManager dbManager = DatabaseManager.getInstance();

	/**
	 * Inserts every row of the reply through DatabaseManager.addElement.
	 *
	 * @param soapResponse the whole reply
	 * @return the number of rows, or the server's negative code (-1 to -6, see
	 * LoginActivity.loadDataResult)
	 * @throws Exception on a malformed reply or a failed insert
	 */
	public int parseResponse(String soapResponse) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(soapResponse));
		int rows = 0;
		int resultDepth = -1;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			if (resultDepth < 0) {
				if (parser.getName().endsWith("Result"))
					resultDepth = parser.getDepth();
			} else if (parser.getDepth() == resultDepth + 1) {
				if (parser.getName().equals("Error")) {
					int code = Integer.parseInt(parser.nextText().trim());
					if (code < 0)
						return code;
				} else {
					String table = parser.getName();
					ArrayList<String> columns = new ArrayList<String>();
					ArrayList<String> values = new ArrayList<String>();
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						columns.add(parser.getName());
						String value = parser.nextText();
						values.add(value.isEmpty() ? null : value);
					}
					dbManager.addElement(values, columns, table);
					rows++;
				}
			}
		}
		return rows;
	}

	/**
	 * Same as parseResponse for one chunk of a file: LoadTask stops asking for chunks when one
	 * brings fewer than 999 rows.
	 */
	public int parseCountResponse(String soapResponse) throws Exception {
		return parseResponse(soapResponse);
	}
}
