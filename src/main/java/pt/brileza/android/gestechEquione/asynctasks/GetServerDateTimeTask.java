/*
 * Fetches the server's current time through the web service, parses the XML reply with a DOM
 * builder, reads the text of the Get_ServerDateTimeResult element and turns it into a Date, which
 * is passed to the delegate on the UI thread. Every failure along the way, from a null reply to an
 * unparsable date, is caught and reported to the delegate as null.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * The task used to get the server datetime
 * <p>
 * <b>PT</b>: A task que obtém a data/hora do servidor
 */
public class GetServerDateTimeTask extends AsyncTask<Void, Void, Date> {

    private static final String TAG = "GetServerDateTimeTask";
    public Utils.AsyncResponse delegate = null;

    public GetServerDateTimeTask(Utils.AsyncResponse asyncResponse) {
        delegate = asyncResponse;//Assigning delegate
    }

    @Override
    protected Date doInBackground(Void... params) {
        try {
            String xmlResult = WebServiceManager.getInstance().getServerDateTime();
            // Throwing here sends a null reply into the shared catch block, so the delegate
            // receives null.
            if(xmlResult == null) throw new Exception("Communication Error");
            InputSource is = new InputSource(new StringReader(xmlResult));
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Do not expand entity references from the server response
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(is);
            doc.getDocumentElement().normalize();
            Element errorNode = (Element) doc.getElementsByTagName("Get_ServerDateTimeResult").item(0);
            String text;
            // An empty element yields "", which the date parse rejects, again ending in null.
            if(errorNode.getFirstChild() == null) text = "";
            else text = errorNode.getFirstChild().getNodeValue();
            // The pattern has no zone, so the value is read in the device's default time zone;
            // characters after the seconds do not have to match and are ignored.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
        }catch (Exception e){
            Log.e(TAG, "Error reading XML response", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Date result) {
        // delegate must be non-null, since it is called without a check.
        delegate.processFinish(result);
    }
}
