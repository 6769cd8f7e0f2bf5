/*
 * Builds SOAP 1.1 requests for a sales service and a licence service, sends them over HTTP and
 * gives back the raw reply text; most methods return null when the request fails. Most public
 * methods assemble the XML by hand from getEnvelopeHeader plus String.format, escape caller values
 * with xmlText or cdata, and pass the text to callWebService, which POSTs it, logs a redacted copy
 * and reads the reply line by line. sendData, checkSerie, getATCUDS, getDemoConfigs and
 * requestLicense instead use ksoap2 objects with HttpTransportSE and return the first property of
 * the reply body. The singleton caches the encoded key and licence in encKey and encLic, shared by
 * all methods that use them. Endpoints come from Preferences: the sales domain or its backup, or
 * the licence URL with LICENCE_URL as fallback.
 */
package pt.brileza.android.gestechEquione.webservices;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pt.brileza.android.gestechEquione.utils.DatesUtils;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * Every request method rebuilds its envelope from scratch and rereads domains, credentials and the
 * device ID from Preferences through Values.appContext, so settings changed between calls take
 * effect on the next request; only the encoded key and licence are carried between calls.
 */
public class WebServiceManager {

    private static final String TAG = "WebServiceManager";

    /**
     * Created once in the static block below, before any caller can reach getInstance, so the
     * lookup needs no locking or null check.
     */
    private static final WebServiceManager webServiceManager;

    /**
     * Milliseconds, so two minutes; callWebService uses it for both the connect and the read
     * timeout, while the ksoap2 calls pass their own values (60000 or 6000) or take the library
     * default.
     */
    private final int TIMEOUT = 120000;

    /**
     * The licence service's address: the default of the Preferences entry LICENCE_URL.
     */
    private static final String LICENCE_URL = "https://licence.vendor.example/LicenceMobileServices/Licence_WebService.asmx";

    /**
     * Shared cache: methods that encode only when a field is null keep using the stored value, so
     * a key or licence changed in Preferences reaches them only after checkCredentials,
     * sendCommunicationLog, sendMobileCommunicationLog or closeDeliveryMap re-encode both fields.
     */
    private String encKey = null; //accessKey (encrypted)
    private String encLic = null; //licence (encrypted)

    /**
     * Static and reset to "Android" on every getInstance call; loadData and loadDataInChunks send
     * it as the <folder> element.
     */
    private static String folderVersion = "Android";

    static {
        webServiceManager = new WebServiceManager();
    }

    private WebServiceManager() {
    }

    /**
     * Writes folderVersion back to "Android" before handing out the single shared instance, so any
     * other value set meanwhile lasts only until the next lookup.
     */
    public static WebServiceManager getInstance() {
        folderVersion = "Android";
        return webServiceManager;
    }

    /**
     * The result ends with an open element whose name and xmlns are two %s placeholders, so each
     * caller must pass the method name and namespace as the first two String.format arguments and
     * close the element with "</%s>" fed by the method name as the last argument; the Body and
     * Envelope closing tags are also left to the caller.
     */
    private String getEnvelopeHeader() {
        String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        soap += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        soap += "<soap:Body> ";
        soap += "<%s xmlns=\"%s\">";
        return soap;
    }

    /**
     * '&' is replaced first so the entities added by the later replaces are not escaped a second
     * time. Example: "a<b&c" becomes "a&lt;b&amp;c". Null stays null, and String.format then
     * prints it as "null".
     */
    private static String xmlText(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Wraps text in a CDATA section and splits any "]]>" inside it across two sections so it
     * cannot end the section early. Example: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>",
     * which a parser reads back as "a]]>b". String.valueOf turns null into the literal text
     * "null".
     */
    private static String cdata(String value) {
        return "<![CDATA[" + String.valueOf(value).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    /**
     * Returns -1 both when the transport gave no reply and when XmlParser.parseResponse throws;
     * otherwise the parser's own return value is passed through, so callers cannot tell the two
     * failures apart.
     */
    public int loadInfoFromService(String query) {
        String result = loadData(query);

        if (result == null)
            return -1;

        XmlParser parser = new XmlParser();

        try {
            return parser.parseResponse(result);
        } catch (Exception e) {
            Log.e(TAG, "An error occurred loading the data.", e);
            return -1;
        }
    }

    /**
     * Same flow as loadInfoFromService but for one page of data, with the reply handed to
     * parseCountResponse; skip and take are passed through to loadDataInChunks unchanged.
     */
    public int loadInfoInChunks(String query, int skip, int take) {
        String result = loadDataInChunks(query, skip, take);

        if (result == null)
            return -1;

        XmlParser parser = new XmlParser();

        try {
            return parser.parseCountResponse(result);
        } catch (Exception e) {
            Log.e(TAG, "An error occurred loading the data.", e);
            return -1;
        }
    }

    /**
     * The query string travels as the <filename> element, escaped by xmlText, alongside the seller
     * and store read from Preferences.
     */
    public String loadData(String query) {
        String methodName = "Get_Data_WithFileName";

        // Lazy fill: the cached encodings are computed only when one of them is missing, and a
        // non-null pair from an earlier call is reused as is.
        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        // Both values must be non-null to send anything; when encoding yields null, the fields
        // stay null, so the next call tries the encoding again.
        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = getEnvelopeHeader();
        String seller = Preferences.getCurrentUsername(Values.appContext);
        String store = Preferences.getCurrentStore(Values.appContext);
        envelope += " <strKey>%s</strKey>";
        envelope += " <strAccess>%s</strAccess>";
        envelope += " <strLicence>%s</strLicence>";
        envelope += " <vendedor>%s</vendedor>";
        envelope += " <estabelecimento>%s</estabelecimento>";
        envelope += " <filename>%s</filename>";
        envelope += " <folder>%s</folder>";
        envelope += " </%s>";
        envelope += " </soap:Body>";
        envelope += " </soap:Envelope>";
        // Ten placeholders filled in order: method name and namespace for the header, the service
        // key literal, encKey, encLic, the escaped seller, store and query, folderVersion, then
        // the method name again to close the element.
        envelope = String.format(envelope, methodName,
                "http://tempuri.org/",
                "SALESUP_SERVICE_KEY",
                encKey,
                encLic,
                xmlText(seller),
                xmlText(store),
                xmlText(query),
                folderVersion,
                methodName);

        String domain;
        // The backup domain replaces the main one entirely when its flag is set; the same choice
        // is repeated in each sales-service method that reads the flag.
        if (Preferences.getUseBackupDomain(Values.appContext))
            domain = Preferences.getBackupDomain(Values.appContext);
        else
            domain = Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Paged variant of loadData. skip and take go into <begin> and <end> exactly as given:
     * skip=200, take=100 sends <begin>200</begin><end>100</end>, with no end index computed here.
     */
    public String loadDataInChunks(String query, int skip, int take) {
        String methodName = "Get_Data_WithFileName_InChunks";

        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = getEnvelopeHeader();
        String seller = Preferences.getCurrentUsername(Values.appContext);
        String store = Preferences.getCurrentStore(Values.appContext);
        envelope += " <strKey>%s</strKey>";
        envelope += " <strAccess>%s</strAccess>";
        envelope += " <strLicence>%s</strLicence>";
        envelope += " <vendedor>%s</vendedor>";
        envelope += " <estabelecimento>%s</estabelecimento>";
        envelope += " <filename>%s</filename>";
        envelope += " <folder>%s</folder>";
        envelope += " <begin>%s</begin>";
        envelope += " <end>%s</end>";
        envelope += " </%s>";
        envelope += " </soap:Body>";
        envelope += " </soap:Envelope>";
        // Twelve placeholders: the ten of loadData with skip and take inserted after folderVersion
        // and before the closing method name, so the ints are formatted by %s as plain decimal
        // text.
        envelope = String.format(envelope, methodName,
                "http://tempuri.org/",
                "SALESUP_SERVICE_KEY",
                encKey,
                encLic,
                xmlText(seller),
                xmlText(store),
                xmlText(query),
                folderVersion,
                skip,
                take,
                methodName);

        String domain;
        if (Preferences.getUseBackupDomain(Values.appContext))
            domain = Preferences.getBackupDomain(Values.appContext);
        else
            domain = Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Every hand-built envelope goes through here. The text is sent as given; only the logged copy
     * is shortened and stripped of passwords. Returns the reply body, or null after a timeout or
     * any other exception, including HTTP error statuses.
     */
    private String callWebService(String url, String soapAction, String envelope) {
        //hide file content if exists (too big already)
        String envelopeFileContent = envelope;
        // Only the first <fileContent> element is replaced when both tags are present. Example:
        // "A<fileContent>XYZ</fileContent>B" splits into "A" and "XYZ</fileContent>B", then the
        // second part splits into "XYZ" and "B", giving "A<fileContent>...</fileContent>B".
        if (envelope != null && envelope.contains("<fileContent>") && envelope.contains("</fileContent>")) {
            String[] contentSplit = envelope.split("<fileContent>");
            envelopeFileContent = contentSplit[0];
            envelopeFileContent += "<fileContent>...</fileContent>";

            contentSplit = contentSplit[1].split("</fileContent>");
            envelopeFileContent += contentSplit[1];
        }

        // keep passwords out of the log
        if (envelopeFileContent != null) {
            // (?s) lets the lazy .*? match across line breaks, so every password element is
            // emptied even when its value spans lines; only the log copy changes.
            envelopeFileContent = envelopeFileContent
                    .replaceAll("(?s)<password>.*?</password>", "<password></password>")
                    .replaceAll("(?s)<OperatorPassword>.*?</OperatorPassword>", "<OperatorPassword></OperatorPassword>");
        }

        // The error-report request carries the whole base64 zip in <content>; blanking it keeps
        // that payload out of the log. The pattern has no (?s), which works because
        // sendErrorReport encodes with NO_WRAP and so the content has no line breaks.
        if (soapAction.contains("CreateAndroidAppTreatmentRequest")) {
            String envelopeToSend = envelopeFileContent.replaceAll("<content>.*?</content>", "<content></content>");
            Log.v(TAG, "Envelope sent: " + envelopeToSend);
        } else {
            Log.v(TAG, "Envelope sent: " + envelopeFileContent);
        }

        Log.v(TAG, "To URL: " + url);

        URL obj;
        HttpURLConnection connection = null;
        String body = null;

        try {
            obj = new URL(url);
            // A fresh connection per call, closed in the finally block; setDoOutput(true) is what
            // allows the request body to be written with POST.
            connection = (HttpURLConnection) obj.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            // ASMX services pick the operation from the SOAPAction header, so it must match
            // namespace plus method name as each caller builds it.
            connection.setRequestProperty("soapaction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // The bytes are UTF-8 to agree with both the Content-Type charset and the XML
            // declaration at the head of the envelope.
            wr.write(envelope.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            // getInputStream throws an IOException when the server answers with an HTTP error
            // status, so such replies, SOAP faults included, end in the catch below and yield null
            // rather than a body.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            // readLine drops line terminators, and each line is followed by '\r' instead, so
            // "a\nb" comes back as "a\rb\r"; callers receive one string with carriage returns
            // between lines.
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            body = response.toString();
            return body;
        } catch (SocketTimeoutException timeout) {
            Log.e(TAG, "The server is taking too much to answer.", timeout);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing web service.", e);
            return null;
        } finally {
            // Runs after the return in the try block as well as after errors, so the connection is
            // released on every path that opened it.
            if (connection != null) {
                Log.v(TAG, "Disconnecting connection...");
                connection.disconnect();
            }
        }
    }

    /**
     * Always re-encodes the key and licence and overwrites the shared cache, so calling it
     * refreshes the values the lazily encoding methods reuse; if encoding fails the cache is left
     * null.
     */
    public String checkCredentials() {
        String methodName = "Mobile_GetOperatorData";

        String key = Preferences.getCurrentKey(Values.appContext);
        String licence = Preferences.getCurrentLicense(Values.appContext);

        this.encKey = Utils.betterEncode(key);
        this.encLic = Utils.betterEncode(licence);

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = getEnvelopeHeader();
        String seller = Preferences.getCurrentUsername(Values.appContext);
        String password = Preferences.getCurrentPassword(Values.appContext);
        // Single-line template with six placeholders after the header's two: service key literal,
        // encKey, encLic, operator, password and the closing method name.
        envelope += " <strKey>%s</strKey> <strAccess>%s</strAccess> <strLicence>%s</strLicence> <operador>%s</operador> <password>%s</password> </%s> </soap:Body> </soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/",
                "SALESUP_SERVICE_KEY",
                encKey, encLic, xmlText(seller), xmlText(password), methodName);

        String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        String result = callWebService(url, soapAction, envelope);
        // The full reply is logged before being returned, null included when the call failed.
        Log.v(TAG, "Response: " + result);
        return result;
    }

    /**
     * Uses ksoap2 instead of a hand-built envelope, so the payload can be sent as a base64 byte
     * array. Returns the first property of the reply body, or null on a fault, an empty body or
     * any exception.
     */
    public String sendData(String data) {
        Log.v(TAG, "Send Data: " + data);
        String methodName = "Upload_PDA_Data";

        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        // With MarshalBase64 registered below, this byte array is written into the envelope as
        // base64 text under the Data element.
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);

        // The access object is filled by index: terminal ID at 0, the service key literal at 1,
        // the cached encKey at 2; the order follows the property layout of SalesupAccessObject.
        SalesupAccessObject accessObj = new SalesupAccessObject();
        String idPDA = VendorConfigurations.getInstance().getTerminalID();

        accessObj.setProperty(0, idPDA);
        accessObj.setProperty(1, "SALESUP_SERVICE_KEY");
        accessObj.setProperty(2, encKey);

        // Giving the property an explicit type lets the serializer write the access object as a
        // complex value instead of plain text.
        PropertyInfo prop = new PropertyInfo();
        prop.setName("Access");
        prop.setValue(accessObj);
        prop.setType(accessObj.getClass());

        SoapObject requestUp = new SoapObject("http://tempuri.org/", methodName);

        // Both marshal.register and the ENC encoding style must be set before the call, otherwise
        // the byte array has no registered serializer.
        SoapSerializationEnvelope envelopeUp = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        MarshalBase64 marshal = new MarshalBase64();
        marshal.register(envelopeUp);
        envelopeUp.encodingStyle = SoapEnvelope.ENC;
        requestUp.addProperty(prop);
        requestUp.addProperty("Data", bytes);

        envelopeUp.setOutputSoapObject(requestUp);

        SalesupAccessObject obj = new SalesupAccessObject();
        // Maps the PDAServiceCredentials type in the tempuri namespace to SalesupAccessObject, so
        // the Access element is serialized and read under that type name.
        envelopeUp.addMapping("http://tempuri.org/", "PDAServiceCredentials",
                obj.getClass());
        // Switches ksoap2 to the element layout that .NET ASMX services expect.
        envelopeUp.dotNet = true;

        try {
            String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                    Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
            String url = domain + "/webservices/webservicesalesuppda.asmx";

            // Sixty-second timeout for this upload; debug makes the transport keep the request and
            // reply text.
            HttpTransportSE tranport = new HttpTransportSE(url, 60000);
            tranport.debug = true;
            tranport.call("http://tempuri.org/" + methodName, envelopeUp);

            // A SoapFault is not a SoapObject, so after its stack trace is printed the cast below
            // throws ClassCastException, which the catch turns into a null return.
            if (envelopeUp.bodyIn instanceof SoapFault)
                ((SoapFault) envelopeUp.bodyIn).printStackTrace();

            SoapObject result = (SoapObject) envelopeUp.bodyIn;

            // Only the first child of the reply body is read and turned into text; any further
            // properties are ignored.
            if (result != null)
                return result.getProperty(0).toString();
            else {
                Log.e(TAG, "An error occurred accessing to the webservice: result is null on checkCredentials.", null);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing to the webservice.", e);
            return null;
        }
    }

    /**
     * Asks the licence service for demo settings in the given language with a fixed app type; the
     * URL comes from Preferences, falling back to LICENCE_URL.
     */
    public String getDemoConfigs(String userLanguage) {
        String methodName = "getPWSDemoConfigurations";
        String namespace = "http://www.vendor.example/";
        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);

        SoapObject request = new SoapObject(namespace, methodName);
        request.addProperty("language", userLanguage);
        request.addProperty("appType", "GTEC");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);

        envelope.dotNet = true;

        try {
            // No timeout argument, so the library default applies here, unlike the explicit values
            // in sendData and checkSerie.
            HttpTransportSE tranport = new HttpTransportSE(url);
            tranport.debug = true;
            tranport.call(namespace + methodName, envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;

            if (result != null)
                return result.getProperty(0).toString();
            else {
                Log.e(TAG, "An error occurred accessing to the webservice: result is null on getDemoConfigs.", null);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing to the webservice.", e);
            return null;
        }
    }

    /**
     * Apart from the two literal constants, values are appended already escaped with xmlText, so
     * String.format afterwards fills only the header's two placeholders and the closing method
     * name.
     */
    public String validateLicense(String license, String token) {
        String methodName = "checkAndroidLicense_ReturnConfig";
        String namespace = "http://www.vendor.example/";
        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);
        String soapAction = namespace + methodName;

        String envelope = getEnvelopeHeader();
        String appName = "Gestech.Android";
        envelope += "<appName>" + appName + "</appName>";
        String androidID = Preferences.getCurrentID(Values.appContext);
        envelope += "<idAndroid>" + xmlText(androidID) + "</idAndroid>";
        envelope += "<customerLicense>" + xmlText(license) + "</customerLicense>";
        String appVersion = Preferences.getCurrentVersion(Values.appContext);
        envelope += "<versionApp>" + xmlText(appVersion) + "</versionApp>";
        String androidKey = "LICENCE_SERVICE_KEY";
        envelope += "<strKey>" + androidKey + "</strKey>";
        envelope += "<accessKey>" + xmlText(token) + "</accessKey>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope,  methodName, namespace, methodName);

        // This envelope is logged here and again inside callWebService.
        Log.v(TAG, "Envelope sent: " + envelope);

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Same ksoap2 pattern as getDemoConfigs; name, email and phone are added as plain properties,
     * and ksoap2 escapes them as it writes the XML.
     */
    public String requestLicense(String name, String email, String phone) {
        String methodName = "askForAndroidLicense";
        String namespace = "http://www.vendor.example/";
        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);

        SoapObject request = new SoapObject(namespace, methodName);
        String appName = "Gestech.Android";
        request.addProperty("appName", appName);
        String androidID = Preferences.getCurrentID(Values.appContext);
        request.addProperty("idAndroid", androidID);
        request.addProperty("customerName", name);
        request.addProperty("customerEmail", email);
        request.addProperty("customerPhone", phone);
        String androidKey = "LICENCE_SERVICE_KEY";
        request.addProperty("key", androidKey);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);

        envelope.dotNet = true;

        try {
            HttpTransportSE tranport = new HttpTransportSE(url);
            tranport.debug = true;
            tranport.call(namespace + methodName, envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;

            if (result != null)
                return result.getProperty(0).toString();
            else {
                Log.e(TAG, "An error occurred accessing to the webservice: result is null on requestLicense.", null);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing to the webservice.", e);
            return null;
        }
    }

    /**
     * Zips the given files into the app cache, base64-encodes the archive and sends it in one
     * treatment request. Null or missing files are skipped, so the archive may hold zero to three
     * entries. Returns the reply, or null when an IOException occurs while zipping or reading.
     */
    public String sendErrorReport(File log, File api, File database) {

        File zipFile = new File(Values.appContext.getCacheDir(), "Gtech_Equione_Data.zip");
        // Starts from an empty archive so nothing from an earlier report can be sent again.
        if (zipFile.exists()) zipFile.delete();

        try {
            // The zip stream must be closed before the file is measured and read, because closing
            // writes the archive's central directory; reading it earlier would give an incomplete
            // zip.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
                if (log != null && log.exists()) addFileToZip(out, log);
                if (api != null && api.exists()) addFileToZip(out, api);
                if (database != null && database.exists()) addFileToZip(out, database);
            }

            // The buffer is sized from the finished file's length, so the whole archive is read
            // into memory before encoding.
            byte[] byteArray = new byte[(int) zipFile.length()];
            try (FileInputStream fis = new FileInputStream(zipFile)) {
                fis.read(byteArray);
            }

            // NO_WRAP keeps the base64 on one line; callWebService relies on that when it blanks
            // <content> in the log with a pattern that does not span line breaks.
            String encodedString = Base64.encodeToString(byteArray, Base64.NO_WRAP);

            String methodName = "CreateAndroidAppTreatmentRequest";
            String namespace = "http://www.vendor.example/";
            String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);
            String soapAction = namespace + methodName;

            String envelope = getEnvelopeHeader();
            String androidKey = "LICENCE_SERVICE_KEY";
            envelope += "<key>%s</key>";
            String androidLicence = Preferences.getCurrentLicense(Values.appContext);
            envelope += "<licence>%s</licence>";
            String appName = "Gestech.Android";
            envelope += "<applicationtype>%s</applicationtype>";
            String androidID = Preferences.getCurrentID(Values.appContext);
            envelope += "<deviceid>%s</deviceid>";
            String description = "Envio zip com a base de dados + ficheiros log";
            envelope += "<description>%s</description>";
            String issueType = "01";
            envelope += "<issueType>%s</issueType>";
            String date = DatesUtils.getCurrentDate("yyyy-MM-dd");
            envelope += "<date>%s</date>";
            envelope += "<content>%s</content>";
            String zipFileName = zipFile.getName();
            envelope += "<contentFileName>%s</contentFileName>";
            envelope += "</%s>";
            envelope += "</soap:Body>";
            envelope += " </soap:Envelope>";
            // Twelve arguments: header pair, encoded key, escaped licence, app name, escaped
            // device ID, description, issue type, date, base64 content, file name and closing
            // method name; the base64 alphabet needs no escaping.
            envelope = String.format(envelope,  methodName, namespace, Utils.betterEncode(androidKey),
                    xmlText(androidLicence), appName, xmlText(androidID), description, issueType, date, encodedString,
                    zipFileName, methodName);

            return callWebService(url, soapAction, envelope);
        } catch (IOException e) {
            // Only IOException is caught here; callWebService already handles its own errors and
            // returns null.
            e.printStackTrace();
            return null;
        }
    }

    // function to add file to zip
    private void addFileToZip(ZipOutputStream out, File file) throws IOException {
        // The input stream to the current file is closed on every path.
        try (FileInputStream in = new FileInputStream(file)) {
            // Add a ZIP entry named after the file
            out.putNextEntry(new ZipEntry(file.getName()));
            // Transfer bytes from the current file to the ZIP file
            // using the buffer
            byte[] b = new byte[1024];
            int count;
            // read returns -1 at end of file, so the loop stops there; each pass copies at most
            // the 1024 bytes just read into the current zip entry.
            while ((count = in.read(b)) > 0) {
                out.write(b, 0, count);
            }
            // Close the current ZIP entry to begin writing the next one.
            out.closeEntry();
        }
    }

    /**
     * Logs an operation tag with the app version, seller code and terminal ID. Always re-encodes
     * and overwrites the cached key and licence first, and returns null without sending if either
     * encoding is null.
     */
    public String sendCommunicationLog(String tag) {
        VendorConfigurations config = VendorConfigurations.getInstance();

        String methodName = "Mobile_InsertCommunicationLog";

        String key = Preferences.getCurrentKey(Values.appContext);
        String licence = Preferences.getCurrentLicense(Values.appContext);

        this.encKey = Utils.betterEncode(key);
        this.encLic = Utils.betterEncode(licence);

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = getEnvelopeHeader();
        // These three placeholders are filled by String.format below, while the later elements are
        // appended already escaped.
        envelope += "<strKey>%s</strKey>";
        envelope += "<strAccess>%s</strAccess>";
        envelope += "<strLicence>%s</strLicence>";
        String appVersion = Preferences.getCurrentVersion(Values.appContext);
        envelope += "<versionApp>" + xmlText(appVersion) + "</versionApp>";
        envelope += "<operation>" + xmlText(tag) + "</operation>";
        String sellerCode = config.getSellerCode();
        envelope += "<sellerCode>" + xmlText(sellerCode) + "</sellerCode>";
        String terminalID = config.getTerminalID();
        envelope += "<idTerminal>" + xmlText(terminalID) + "</idTerminal>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/",
                "SALESUP_SERVICE_KEY",
                encKey, encLic, methodName);

        String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Sent to the licence service rather than the sales domain. Re-encoding refreshes the shared
     * cache, and a null result stops the call before anything is sent.
     */
    public String sendMobileCommunicationLog(String logNotes) {
        VendorConfigurations config = VendorConfigurations.getInstance();

        String methodName = "mobileCommunicationLog";

        String key = Preferences.getCurrentKey(Values.appContext);
        String licence = Preferences.getCurrentLicense(Values.appContext);

        this.encKey = Utils.betterEncode(key);
        this.encLic = Utils.betterEncode(licence);

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = getEnvelopeHeader();
        envelope += "<webServiceCommkey>MYTEAM_SERVICE_KEY</webServiceCommkey>";
        envelope += "<Request>";
        envelope += "<AppType>GTEC</AppType>";
        envelope += "<OStype>Android</OStype>";
        // The integer API level goes into <OSVersion> as decimal text.
        int currentSDK = android.os.Build.VERSION.SDK_INT;
        envelope += "<OSVersion>" + currentSDK + "</OSVersion>";
        envelope += "<deviceType>NA</deviceType>";
        String appVersion = Preferences.getCurrentVersion(Values.appContext);
        envelope += "<AppVersion>" + xmlText(appVersion) + "</AppVersion>";
        String sellerCode = config.getUsername();
        envelope += "<OperatorCode>" + xmlText(sellerCode) + "</OperatorCode>";
        String sellerStore = Preferences.getCurrentStore(Values.appContext);
        envelope += "<OperatorStore>" + xmlText(sellerStore) + "</OperatorStore>";
        String currentKey = Preferences.getCurrentKey(Values.appContext);
        envelope += "<AccessKey>" + xmlText(currentKey) + "</AccessKey>";
        String currentLicence = Preferences.getCurrentLicense(Values.appContext);
        envelope += "<License>" + xmlText(currentLicence) + "</License>";
        envelope += "<mobileKey></mobileKey>";
        // Reports the main domain from Preferences even when the backup flag is set.
        String webDomainAddress = Preferences.getCurrentDomain(Values.appContext);
        envelope += "<webDomainAddress>" + xmlText(webDomainAddress) + "</webDomainAddress>";
        String webUrlLogin = Preferences.getApiDomain(Values.appContext);
        envelope += "<webUrlLogin>" + xmlText(webUrlLogin) + "</webUrlLogin>";
        envelope += "<Notes>" + xmlText(logNotes) + "</Notes>";
        envelope += "</Request>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        // Only the header pair and the closing method name are placeholders; every other value was
        // appended already escaped.
        envelope = String.format(envelope, methodName, "http://www.vendor.example/", methodName);

        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);
        String soapAction = "http://www.vendor.example/mobileCommunicationLog";

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Sends mail through the licence service. Every field is wrapped with cdata instead of
     * escaped, so markup in the notes reaches the service as text; a null field arrives as the
     * word "null".
     */
    public String sendEmail(String emailNotes, String emailSubject, String emailDestination, String emailCC,
                            String emailBCC, String emailBodyFormat, String emailImportance, String emailFrom) {
        String methodName = "sendEmail";

        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        envelope += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        envelope += "<soap:Body> <%s xmlns=\"%s\"> ";
        envelope += "<email>%s</email> ";
        envelope += "<subject>%s</subject> ";
        envelope += "<emailDestination>%s</emailDestination> ";
        envelope += "<emailCC>%s</emailCC> ";
        envelope += "<emailBCC>%s</emailBCC> ";
        envelope += "<bodyFormat>%s</bodyFormat> ";
        envelope += "<importance>%s</importance> ";
        envelope += "<from>%s</from>";
        envelope += "</%s> ";
        envelope += "</soap:Body> </soap:Envelope>";
        envelope = String.format(envelope, methodName, "http://www.vendor.example/", cdata(emailNotes),
                cdata(emailSubject),
                cdata(emailDestination),
                cdata(emailCC),
                cdata(emailBCC),
                cdata(emailBodyFormat),
                cdata(emailImportance),
                cdata(emailFrom),
                methodName);

        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);
        String soapAction = "http://www.vendor.example/" + methodName;

        Log.v(TAG, "Envelope sent: " + envelope);
        Log.v(TAG, "To URL: " + url);

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Asks whether data must be refreshed for a delivery map, using the lazily cached key and
     * licence like loadData.
     */
    public String getIsNeededUpdateData(String deliveryMapCode) {
        String methodName = "needUpdateDataApp";

        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        envelope += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        envelope += "<soap:Body> <%s xmlns=\"%s\"> ";
        envelope += "<strKey>%s</strKey> ";
        envelope += "<strAccess>%s</strAccess> ";
        envelope += "<strLicence>%s</strLicence> ";
        int sellerID = Preferences.getSellerID(Values.appContext);
        envelope += "<strSellerId>%s</strSellerId> ";
        envelope += "<strMapId>%s</strMapId> ";
        envelope += "</%s> ";
        envelope += "</soap:Body> </soap:Envelope>";
        // The seller ID is an int formatted through %s, so it arrives as plain decimal text; the
        // map code is escaped with xmlText.
        envelope = String.format(envelope, methodName, "http://tempuri.org/",
                "SALESUP_SERVICE_KEY",
                encKey, encLic, sellerID,
                xmlText(deliveryMapCode), methodName);

        String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        Log.v(TAG, "Envelope sent: " + envelope);
        Log.v(TAG, "To URL: " + url);

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Uploads a document with operator credentials through a separate service path on the main
     * domain. Returns the reply, or null if the key or licence cannot be encoded or the call
     * fails.
     */
    public String uploadDocument(final String docSubject, final String docDate, final String ownerDocType,
                                 final String ownerDocID, final String docNotes, final String fileName,
                                 final String fileExtention, final String fileContent,
                                 String operatorCode, String operatorPassword) {
        // Local variables only, so this method never touches the shared encKey and encLic cache;
        // the encodings serve only as a gate before sending.
        String encodedKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
        String encodedLicence = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));

        if (encodedKey == null || encodedLicence == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String methodName = "uploadMyTeamDocument";
        // Always the main domain here; the backup-domain flag is not consulted.
        String domain = Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/APIMyTeam.asmx";
        String soapAction = "http://www.vendor.example/" + methodName;

        String envelope = getEnvelopeHeader();
        envelope += " <Access> ";
        envelope += "<OperatorCode>" + xmlText(operatorCode) + "</OperatorCode> ";
        envelope += "<OperatorPassword>" + xmlText(operatorPassword) + "</OperatorPassword> ";
        envelope += "<ServiceKey>MYTEAM_SERVICE_KEY</ServiceKey> ";
        String accessKey = Preferences.getCurrentKey(Values.appContext);
        envelope += "<AccessKey>" + xmlText(accessKey) + "</AccessKey> ";
        String licence = Preferences.getCurrentLicense(Values.appContext);
        envelope += "<License>" + xmlText(licence) + "</License> ";
        String store = Preferences.getCurrentStore(Values.appContext);
        envelope += "<StoreCode>" + xmlText(store) + "</StoreCode> ";
        envelope += "</Access> ";
        envelope += "<docSubject>%s</docSubject> ";
        envelope += "<docDate>%s</docDate> ";
        envelope += "<ownerDocType>%s</ownerDocType> ";
        envelope += "<OwnerDocID>%s</OwnerDocID> ";
        envelope += "<docNotes>%s</docNotes> ";
        envelope += "<fileName>%s</fileName> ";
        envelope += "<fileExtention>%s</fileExtention> ";
        envelope += "<fileContent>%s</fileContent> ";
        envelope += "</%s> ";
        envelope += "</soap:Body> </soap:Envelope>";
        // docDate.substring(0,10) keeps the first ten characters and throws
        // StringIndexOutOfBoundsException for a shorter value, which is not caught here;
        // fileContent is later shown as "..." in the log.
        envelope = String.format(envelope, methodName, "http://www.vendor.example/",
                xmlText(docSubject), xmlText(docDate.substring(0,10)), xmlText(ownerDocType), xmlText(ownerDocID),
                xmlText(docNotes), xmlText(fileName),
                xmlText(fileExtention), xmlText(fileContent), methodName);

        String result = callWebService(url, soapAction, envelope);
        Log.v(TAG, "Response: " + result);
        return result;
    }

    /**
     * Closes a delivery map for the current terminal and seller. Always re-encodes and overwrites
     * the cached key and licence, like checkCredentials.
     */
    public String closeDeliveryMap(String deliveryMapCode) {
        VendorConfigurations config = VendorConfigurations.getInstance();

        String methodName = "FechaMapaEntrega";

        String key = Preferences.getCurrentKey(Values.appContext);
        String licence = Preferences.getCurrentLicense(Values.appContext);

        this.encKey = Utils.betterEncode(key);
        this.encLic = Utils.betterEncode(licence);

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String envelope = getEnvelopeHeader();
        envelope += "<strKey>%s</strKey>";
        envelope += "<strAccess>%s</strAccess>";
        envelope += "<strLicence>%s</strLicence>";
        envelope += "<strMapId>" + xmlText(deliveryMapCode) + "</strMapId>";
        String terminalID = config.getTerminalID();
        envelope += "<strTerminalId>" + xmlText(terminalID) + "</strTerminalId>";
        String sellerCode = config.getSellerCode();
        envelope += "<strOperatorCode>" + xmlText(sellerCode) + "</strOperatorCode>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/",
                "SALESUP_SERVICE_KEY",
                encKey, encLic, methodName);

        String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Same ksoap2 layout as sendData but with the series as a plain string property, no byte
     * payload, and a six-second timeout.
     */
    public String checkSerie(String serie) {
        Log.v(TAG, "checkSerie: serie - " + serie);
        String methodName = "CheckSerieDoc";

        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        SalesupAccessObject accessObj = new SalesupAccessObject();
        String idPDA = VendorConfigurations.getInstance().getTerminalID();

        accessObj.setProperty(0, idPDA);
        accessObj.setProperty(1, "SALESUP_SERVICE_KEY");
        accessObj.setProperty(2, encKey);

        PropertyInfo prop = new PropertyInfo();
        prop.setName("Access");
        prop.setValue(accessObj);
        prop.setType(accessObj.getClass());

        SoapObject request = new SoapObject("http://tempuri.org/", methodName);

        SoapSerializationEnvelope envelopeUp = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        MarshalBase64 marshal = new MarshalBase64();
        marshal.register(envelopeUp);
        envelopeUp.encodingStyle = SoapEnvelope.ENC;
        request.addProperty(prop);
        request.addProperty("serie", serie);

        envelopeUp.setOutputSoapObject(request);

        SalesupAccessObject obj = new SalesupAccessObject();
        envelopeUp.addMapping("http://tempuri.org/", "PDAServiceCredentials",
                obj.getClass());
        envelopeUp.dotNet = true;

        try {
            String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                    Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
            String url = domain + "/webservices/webservicesalesuppda.asmx";
            // 6000 ms is ten times shorter than the 60000 used by sendData and getATCUDS.
            HttpTransportSE tranport = new HttpTransportSE(url, 6000);
            tranport.debug = false;
            tranport.call("http://tempuri.org/" + methodName, envelopeUp);

            if (envelopeUp.bodyIn instanceof SoapFault)
                ((SoapFault) envelopeUp.bodyIn).printStackTrace();

            SoapObject result = (SoapObject) envelopeUp.bodyIn;

            if (result != null)
                return result.getProperty(0).toString();
            else {
                Log.e(TAG, "An error occurred accessing to the webservice: result is null on checkCredentials.", null);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing to the webservice.", e);
            return null;
        }
    }

    /**
     * Same ksoap2 flow as checkSerie, sending the document numbers under the numdocs element with
     * a sixty-second timeout.
     */
    public String getATCUDS(String numDoc) {
        Log.v(TAG, "getATCUDS: numdocs - " + numDoc);
        String methodName = "GetATCUDS";

        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        SalesupAccessObject accessObj = new SalesupAccessObject();
        String idPDA = VendorConfigurations.getInstance().getTerminalID();

        accessObj.setProperty(0, idPDA);
        accessObj.setProperty(1, "SALESUP_SERVICE_KEY");
        accessObj.setProperty(2, encKey);

        PropertyInfo prop = new PropertyInfo();
        prop.setName("Access");
        prop.setValue(accessObj);
        prop.setType(accessObj.getClass());

        SoapObject request = new SoapObject("http://tempuri.org/", methodName);

        SoapSerializationEnvelope envelopeUp = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        MarshalBase64 marshal = new MarshalBase64();
        marshal.register(envelopeUp);
        envelopeUp.encodingStyle = SoapEnvelope.ENC;
        request.addProperty(prop);
        request.addProperty("numdocs", numDoc);

        envelopeUp.setOutputSoapObject(request);

        SalesupAccessObject obj = new SalesupAccessObject();
        envelopeUp.addMapping("http://tempuri.org/", "PDAServiceCredentials",
                obj.getClass());
        envelopeUp.dotNet = true;

        try {
            String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                    Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
            String url = domain + "/webservices/webservicesalesuppda.asmx";
            HttpTransportSE tranport = new HttpTransportSE(url, 60000);
            tranport.debug = false;
            tranport.call("http://tempuri.org/" + methodName, envelopeUp);

            if (envelopeUp.bodyIn instanceof SoapFault)
                ((SoapFault) envelopeUp.bodyIn).printStackTrace();

            SoapObject result = (SoapObject) envelopeUp.bodyIn;

            if (result != null)
                return result.getProperty(0).toString();
            else {
                Log.e(TAG, "An error occurred accessing to the webservice: result is null on checkCredentials.", null);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing to the webservice.", e);
            return null;
        }
    }

    /**
     * Requests a licence for a named mobile user. The password and licence are encoded with
     * betterEncode and then escaped; the device manufacturer goes into <deviceType> and the model
     * into <store>. Does not use or change the cached encodings.
     */
    public String requestLicenseMobileUser(String licence, String username,
                                           String password) {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        int currentSDK = android.os.Build.VERSION.SDK_INT;
        String release = android.os.Build.VERSION.RELEASE;

        String encodedKey = Utils.betterEncode("LICENCE_SERVICE_KEY");
        String encodedPassword = Utils.betterEncode(password);
        String encodedLicence = Utils.betterEncode(licence);

        String methodName = "askForLicenseToMobileUser";

        String envelope = getEnvelopeHeader();
        envelope += "<comunicationKey>" + encodedKey + "</comunicationKey>";
        String appName = "Gestech.Android";
        envelope += "<appType>" + appName + "</appType>";
        String appVersion = Preferences.getCurrentVersion(Values.appContext);
        envelope += "<appVersion>" + xmlText(appVersion) + "</appVersion>";
        String deviceOS = "ANDROID";
        envelope += "<osType>" + deviceOS + "</osType>";
        // Combines the release string and the integer API level into one element.
        envelope += "<osVersion>Android " + xmlText(release) + " (API " + currentSDK + ") </osVersion>";
        envelope += "<deviceType>" + xmlText(manufacturer) + "</deviceType>";
        envelope += "<code>" + xmlText(username) + "</code>";
        envelope += "<store>" + xmlText(model) + "</store>";
        envelope += "<password>" + xmlText(encodedPassword) + "</password>";
        envelope += "<deviceId>" + xmlText(Preferences.getCurrentID(Values.appContext)) + "</deviceId>";
        envelope += "<license>" + xmlText(encodedLicence) + "</license>";
        String mobileKey = Utils.betterEncode("Gestech.Android");
        envelope += "<mobileKey>" + mobileKey + "</mobileKey>";
        envelope += "<name>" + xmlText(username) + "</name>";
        envelope += "<email></email>";
        envelope += "<phone></phone>";
        envelope += "<userLanguage></userLanguage>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope, methodName, "http://www.vendor.example/", methodName);

        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);
        String soapAction = "http://www.vendor.example/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * All three values are passed through betterEncode and appended without xmlText; the only
     * placeholders left for String.format are the header pair and the closing method name.
     */
    public String getDomainAddress(String licence) {
        String encodedKey = Utils.betterEncode("MYTEAM_SERVICE_KEY");
        String AppType = "GTEC";
        String encodedAppType = Utils.betterEncode(AppType);
        String licenceEncoded = Utils.betterEncode(licence);
        String methodName = "getServerAddress";
        String envelope = getEnvelopeHeader();
        envelope += "<communicationKey>" + encodedKey + "</communicationKey>";
        envelope += "<appType>" + encodedAppType + "</appType>";
        envelope += "<license>" + licenceEncoded + "</license>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope, methodName, "http://www.vendor.example/", methodName);

        String url = Preferences.getString(Values.appContext, Preferences.LICENCE_URL, LICENCE_URL);
        String soapAction = "http://www.vendor.example/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * serviceUrl is joined directly to a relative path with no separator, so it must end in a
     * slash for the request to reach the service path.
     */
    public String getUserMessage(String serviceUrl, String licence,
                                 String token, String version, String deviceID) {
        String encodedKey = Utils.betterEncode("MYTEAM_SERVICE_KEY");

        String methodName = "GetUserMessage";
        String envelope = getEnvelopeHeader();
        envelope += "<communicationkey>" + encodedKey + "</communicationkey>";
        envelope += "<license>" + xmlText(licence) + "</license>";
        envelope += "<accesskey>" + xmlText(token) + "</accesskey>";
        String appName = "Gestech.Android";
        envelope += "<apptype>" + appName + "</apptype>";
        String appVersion = version;
        envelope += "<appversion>" + xmlText(appVersion) + "</appversion>";
        String deviceOS = "ANDROID";
        envelope += "<ostype>" + deviceOS + "</ostype>";
        envelope += "<deviceid>" + xmlText(deviceID) + "</deviceid>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope, methodName, "http://www.vendor.example/", methodName);

        // Unlike the other methods, the base address is supplied by the caller instead of read
        // from Preferences.
        String url = serviceUrl + "WebServices/Better/MobileWebApp/WebServiceMobileWebAppSelfService.asmx";
        String soapAction = "http://www.vendor.example/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Works without the cache: the access key is encoded inline. The Integer arguments are
     * concatenated, so a null becomes the text "null" in the body. Always uses the main domain.
     */
    public String validateService(Integer idServico, Integer terminalID) {
        String methodName = "ValidateService";
        String domain = Preferences.getCurrentDomain(Values.appContext);
        String userCode = Preferences.getCurrentUsername(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        String envelope = getEnvelopeHeader();
        envelope += "<Access>";
        envelope += "<TerminalId>" + terminalID + "</TerminalId>";
        envelope += "<ServiceKey>SALESUP_SERVICE_KEY</ServiceKey>";
        String accessKey = Preferences.getCurrentKey(Values.appContext);
        envelope += "<AccessKey>" + Utils.betterEncode(accessKey) + "</AccessKey>";
        envelope += "</Access>";
        envelope += "<id_servico>" + idServico + "</id_servico>";
        envelope += "<usercode>" + xmlText(userCode) + "</usercode>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/", methodName);

        return callWebService(url, soapAction, envelope);
    }


    /**
     * Fetches the server time with the lazily cached key and licence; returns the raw reply or
     * null.
     */
    public String getServerDateTime() {

        if (encKey == null || encLic == null) {
            encKey = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
            encLic = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));
        }

        if (encKey == null || encLic == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String methodName = "Get_ServerDateTime";
        String envelope = getEnvelopeHeader();
        envelope += "<strKey>%s</strKey> <strAccess>%s</strAccess> <strLicence>%s</strLicence> </%s> </soap:Body> </soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/",
                "SALESUP_SERVICE_KEY", encKey, encLic, methodName);

        String domain = Preferences.getUseBackupDomain(Values.appContext) ?
                Preferences.getBackupDomain(Values.appContext) : Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Builds the same Access block as validateService but with the terminal ID from
     * VendorConfigurations, then sends the escaped document numbers.
     */
    public String PostProcessData(String numdocs) {
        String methodName = "PostProcessData";
        String domain = Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        String envelope = getEnvelopeHeader();
        envelope += "<Access>";
        String idPDA = VendorConfigurations.getInstance().getTerminalID();
        envelope += "<TerminalId>" + xmlText(idPDA) + "</TerminalId>";
        envelope += "<ServiceKey>SALESUP_SERVICE_KEY</ServiceKey>";
        String accessKey = Preferences.getCurrentKey(Values.appContext);
        envelope += "<AccessKey>" + Utils.betterEncode(accessKey) + "</AccessKey>";
        envelope += "</Access>";
        envelope += "<numdocs>" + xmlText(numdocs) + "</numdocs>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/", methodName);

        return callWebService(url, soapAction, envelope);
    }

    /**
     * Sends three Integer IDs concatenated into the body, so a null ID arrives as "null"; the
     * terminal ID is escaped with xmlText and the access key encoded inline.
     */
    public String ValidationEquipment(Integer idServico, Integer idIntervencao, Integer idEquipamento) {
        String methodName = "ValidationEquipment";
        String domain = Preferences.getCurrentDomain(Values.appContext);
        String url = domain + "/webservices/webservicesalesuppda.asmx";
        String soapAction = "http://tempuri.org/" + methodName;

        String envelope = getEnvelopeHeader();

        envelope += "<Access>";
        envelope += "<TerminalId>" + xmlText(VendorConfigurations.getInstance().getTerminalID()) + "</TerminalId>";
        envelope += "<ServiceKey>SALESUP_SERVICE_KEY</ServiceKey>";
        String accessKey = Preferences.getCurrentKey(Values.appContext);
        envelope += "<AccessKey>" + Utils.betterEncode(accessKey) + "</AccessKey>";
        envelope += "</Access>";
        envelope += "<id_servico>" + idServico + "</id_servico>";
        envelope += "<id_intervencao>" + idIntervencao + "</id_intervencao>";
        envelope += "<id_equipamento>" + idEquipamento + "</id_equipamento>";
        envelope += "</%s>";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";
        envelope = String.format(envelope,  methodName, "http://tempuri.org/", methodName);

        return callWebService(url, soapAction, envelope);
    }

}
