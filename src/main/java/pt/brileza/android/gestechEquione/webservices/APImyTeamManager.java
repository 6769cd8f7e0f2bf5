package pt.brileza.android.gestechEquione.webservices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * This class is responsible for managing the API Manager calls through
 * different methods through the web services.
 */
public class APImyTeamManager {
    //region Constants
    private static final String TAG = "APImyTeamManager";
    /**
     * Sent as the PrivateKey element of the main parameters and as the strKey element of the
     * intervention calls.
     */
    private static final String PRIVATE_KEY = "<PRIVATE_KEY>";
    /**
     * Eagerly created single instance, reached through getInstance().
     */
    private static final APImyTeamManager apiManager = new APImyTeamManager();
    /**
     * The value is in milliseconds (90000 ms = 90 s). It is applied separately to connect and to
     * read.
     */
    private final int TIMEOUT = 90000;
    //endregion

    //region Instance
    private APImyTeamManager() {
    }

    public static APImyTeamManager getInstance() {
        return apiManager;
    }
    //endregion

    //region Web Service Calls

    //region Methods for Web Services
    private String getEnvelopeHeader() {
        // Leaves the operation element open with two placeholders: the operation name, then its
        // namespace. Every caller must append "</%s>" plus the closing body and envelope tags, and
        // pass the operation name again as the last format argument.
        String myEnvelopeHeader =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                        " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap." +
                        "org/soap/envelope/\">" + "<soap:Body> " + "<%s xmlns=\"%s\">";

        return myEnvelopeHeader;
    }

    /**
     * License and key go through Utils.betterEncode, while the session ID is inserted as is. The
     * fragment is meant to follow the header and precede the operation's own elements.
     */
    private String getNewMainParameters() {
        return String.format(
                "<Licence>%s</Licence>" +
                        "<PrivateKey>%s</PrivateKey>" +
                        "<AccessID>%s</AccessID>" +
                        "<strAccess>%s</strAccess>",
                Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext)),
                PRIVATE_KEY,
                Preferences.getCurrentSessionID(Values.appContext),
                Utils.betterEncode(Preferences.getCurrentKey(Values.appContext)));
    }

    /**
     * This method will call the web server in order to perform the operation with set properties.
     *
     * @param url      is the web service url to contact
     * @param method   is the SOAP action to execute
     * @param envelope is the envelope to send to the web server (send data)
     * @return the response from the web server
     */
    public String callWebService(String url, String method, String envelope) {
        // Uses the 90 s default for both connect and read.
        return callWebService(url, method, envelope, TIMEOUT);
    }

    /**
     * This method will call the web server in order to perform the operation with set properties.
     *
     * @param url      is the web service url to contact
     * @param method   is the SOAP action to execute
     * @param envelope is the envelope to send to the web server (send data)
     * @param timeout  is the timeout to connect and read data
     * @return the response from the web server
     */
    public String callWebService(String url, String method, String envelope, int timeout) {
        // Stays null on any failure, including timeouts and HTTP error statuses, because
        // getInputStream throws for those. Callers must handle a null result.
        String response = null;
        HttpURLConnection connection = null;

        // The envelope carries credentials, so its content is not logged
        Log.v(TAG, "Sending envelope...");
        Log.v(TAG, "To URL: " + url);

        try {
            // Send SOAP Message to SOAP Server
            URL httpURL = new URL(url);
            connection = (HttpURLConnection) httpURL.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("soapaction", method);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            byte[] envelopeBytes = envelope.getBytes("UTF-8");
            connection.setRequestProperty("Content-Length", Integer.toString(envelopeBytes.length));
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Send request
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.write(envelopeBytes);
            dataOutputStream.flush();
            dataOutputStream.close();

            // Stream and Read the SOAP Response Message
            InputStream inputStream = connection.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String inputLine;

            // readLine drops line terminators, so each line is rejoined with '\r'. For example, a
            // body "a\nb" comes back as "a\rb\r".
            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine);
                buffer.append('\r');
            }
            in.close();

            response = buffer.toString();

        } catch (SocketTimeoutException ste) {
            Log.e(TAG, "The server is taking too much to answer.", ste);

        } catch (Exception e) {
            Log.e(TAG, "An error occurred accessing web service.", e);

        } finally {
            // The connection is released whether the call succeeded or failed.
            if (connection != null) {
                Log.v(TAG, "Disconnecting connection...");
                connection.disconnect();
            }
        }

        return response;
    }
    //endregion

    //region Login
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public String login(String user, String pass, String privateKey) {

        // Seven placeholders are filled in order after the two header ones.
        String _Key = "<Licence>%s</Licence>";
        _Key += "<MobileaccessKey>%s</MobileaccessKey>";
        _Key += "<DeviceId>%s</DeviceId>";
        _Key += "<User>%s</User>";
        _Key += "<Password>%s</Password>";
        _Key += "<PrivateKey>%s</PrivateKey>";
        _Key += "<appType>%s</appType>";

        String myEnvelope =
                getEnvelopeHeader() + _Key +
                        "</%s>" + "</soap:Body> " + "</soap:Envelope>";

        // Ten arguments fill ten placeholders, in this order: operation, namespace, license, key,
        // ID, user, password, private key, app type, and the operation name again to close the
        // element.
        myEnvelope = String.format(myEnvelope, "MobileAPI_Login", "http://api.vendor.example/",
                Preferences.getCurrentLicense(Values.appContext), Preferences.getCurrentKey(Values.appContext), Preferences.getCurrentID(Values.appContext),
                escapeXml(user), escapeXml(pass), privateKey, "GTEC", "MobileAPI_Login");

        final String apiDomain = Utils.getAPIDomain();
        final String url = apiDomain + "MobileAPI.asmx";
        final String method = "http://api.vendor.example/" + "MobileAPI_Login";
        // normalizeToXML receives null when the call fails.
        return Utils.normalizeToXML(this.callWebService(url, method, myEnvelope));
    }
    //endregion

    //region Get Data From API
    public int getDataFromAPIMethod(String method, String tableName) {
        // Main parameters come before the seller ID, and the method name is used both to open and
        // to close the operation element.
        String myEnvelope =
                getEnvelopeHeader() + getNewMainParameters() +
                        "<strSellerId>%s</strSellerId>" +
                        "</%s>" + "</soap:Body> " + "</soap:Envelope>";

        final String addTenantsIdToString = "http://tempuri.org/";
        VendorConfigurations vendorConfigs = VendorConfigurations.getInstance();
        // The arguments are method, namespace, seller ID, and method again.
        myEnvelope = String.format(myEnvelope, method, addTenantsIdToString, vendorConfigs.getSellerID(), method);

        // Only this call honours the backup-domain preference. The intervention calls always use
        // the current domain.
        final String domain = Preferences.getUseBackupDomain(Values.appContext) ? Preferences.getBackupDomain(Values.appContext) :
                Preferences.getCurrentDomain(Values.appContext);
        final String url = domain + "/webservices/webservicesalesuppda.asmx";
        final String action = addTenantsIdToString + method;

        Log.v(TAG, "myEnvelope for method: " + method);
        Log.v(TAG, "url: " + url);

        String response = this.callWebService(url, action, myEnvelope);

        // Returns -1 both for no response and for a parse failure. Otherwise the value comes from
        // parseResponse.
        if (response == null) {
            return -1;
        }

        final XMLParserAPI xmlParserAPI = new XMLParserAPI();
        try {
            return xmlParserAPI.parseResponse(Utils.normalizeToXML(response), tableName);

        } catch (Exception e) {
            Log.e(TAG, "An error occurred while adding the data to table: " + tableName, e);
            return -1;
        }
    }
    //endregion

    //region importIntervention

    /**
     * Will call the API to verify the intervention(s) to import. Key and Access required.
     *
     * @return The list of interventions to import
     */
    public String getImportIntervention() {
        String key = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
        String access = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));

        // If either value fails to encode, no request is sent and null is returned.
        if (key == null || access == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }
        String key2 = "<strKey>%s</strKey>";
        String key3 = "<strAccess>%s</strAccess>";
        String key4 = "<strLicence>%s</strLicence>";
        String myEnvelope = getEnvelopeHeader() + key2 + key3 + key4 + "</%s>" + "</soap:Body> " + "</soap:Envelope>";
        final String addTenantsIdToString = "http://tempuri.org/";

        // By argument order, strKey receives PRIVATE_KEY, strAccess the encoded current key, and
        // strLicence the encoded current license.
        myEnvelope = String.format(myEnvelope, "consultaIntervencoesImportacao", addTenantsIdToString, PRIVATE_KEY, key, access, "consultaIntervencoesImportacao");

        final String domain = Preferences.getCurrentDomain(Values.appContext);
        final String url = domain + "/webservices/webservicesalesuppda.asmx";
        final String action = addTenantsIdToString + "consultaIntervencoesImportacao";

        return this.callWebService(url, action, myEnvelope);
    }
    //endregion

    //region getIntervencoesCliente

    /**
     * Will call the API to get the interventions of a customer. Key and Access required.
     *
     * @param customerId is the id of the customer to verify
     * @return the response of the action (depends on the case)
     */
    public String getIntervencoesCliente(String customerId) {
        String key = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
        String access = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));

        if (key == null || access == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String key2 = "<strKey>%s</strKey>";
        String key3 = "<strAccess>%s</strAccess>";
        String key4 = "<strLicence>%s</strLicence>";
        String key5 = "<strCustomerId>%s</strCustomerId>";

        String myEnvelope =
                getEnvelopeHeader() + key2 + key3 + key4 +
                        key5 + "</%s>" + "</soap:Body> " + "</soap:Envelope>";
        final String addTenantsIdToString = "http://tempuri.org/";

        // The element mapping is the same as for the import query, with customerId filling
        // strCustomerId before the closing name.
        myEnvelope = String.format(myEnvelope, "consultaIntervencoesCliente", addTenantsIdToString, PRIVATE_KEY, key, access, customerId, "consultaIntervencoesCliente");

        final String domain = Preferences.getCurrentDomain(Values.appContext);
        final String url = domain + "/webservices/webservicesalesuppda.asmx";
        final String action = addTenantsIdToString + "consultaIntervencoesCliente";

        return this.callWebService(url, action, myEnvelope);
    }
    //endregion

    //region getIntervencoesEquipamento

    /**
     * Will call the API to get the interventions of an equipment. Key and Access required.
     *
     * @param equipmentId    is the id of the equipment to verify
     * @param interventionId is the id of the intervention in regard to the equipment
     * @return the response of the action (depends on the case)
     */
    public String getIntervencoesEquipamento(String equipmentId, String interventionId) {
        String key = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
        String access = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));

        if (key == null || access == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String key2 = "<strKey>%s</strKey>";
        String key3 = "<strAccess>%s</strAccess>";
        String key4 = "<strLicence>%s</strLicence>";
        String key5 = "<strEquipmentId>%s</strEquipmentId>";
        String myKey6 = "<strInterventionId>%s</strInterventionId>";
        String myEnvelope =
                getEnvelopeHeader() + key2 + key3 + key4 +
                        key5 + myKey6 + "</%s>" + "</soap:Body> " + "</soap:Envelope>";
        final String addTenantsIdToString = "http://tempuri.org/";

        // equipmentId and interventionId follow the three credential values in that order.
        myEnvelope = String.format(myEnvelope, "consultaIntervencoesEquipamento", addTenantsIdToString, PRIVATE_KEY, key, access, equipmentId, interventionId, "consultaIntervencoesEquipamento");

        final String domain = Preferences.getCurrentDomain(Values.appContext);
        final String url = domain + "/webservices/webservicesalesuppda.asmx";
        final String action = addTenantsIdToString + "consultaIntervencoesEquipamento";

        return this.callWebService(url, action, myEnvelope);
    }
    //endregion

    //region addInterventionToMyMap

    /**
     * Will call the API to assign an intervention to the operator's map. Key and Access required.
     *
     * @param mapId          is the id of the map to assign the intervention to
     * @param interventionId is the id of the intervention to assign
     * @return the response of the action (depends on the case)
     */
    public String addInterventionToMyMap(String mapId, String interventionId) {
        // The seller ID comes from the vendor configuration and fills strSellerId.
        VendorConfigurations vendorConfigs = VendorConfigurations.getInstance();
        String key = Utils.betterEncode(Preferences.getCurrentKey(Values.appContext));
        String access = Utils.betterEncode(Preferences.getCurrentLicense(Values.appContext));

        if (key == null || access == null) {
            Log.w(TAG, "An error occurred encrypting the data!");
            return null;
        }

        String key2 = "<strKey>%s</strKey>";
        String key3 = "<strAccess>%s</strAccess>";
        String key4 = "<strLicence>%s</strLicence>";
        String key5 = "<strSellerId>%s</strSellerId>";
        String myKey6 = "<strMapId>%s</strMapId>";
        String myKey7 = "<strInterventionId>%s</strInterventionId>";
        String myEnvelope =
                getEnvelopeHeader() + key2 + key3 + key4 +
                        key5 + myKey6 + myKey7 + "</%s>" + "</soap:Body> " + "</soap:Envelope>";
        final String addTenantsIdToString = "http://tempuri.org/";

        // There are nine arguments for nine placeholders. The seller ID, map ID and intervention
        // ID follow the credentials in element order.
        myEnvelope = String.format(myEnvelope, "atribuiIntervencaoPreventiva", addTenantsIdToString, PRIVATE_KEY, key, access, vendorConfigs.getSellerID(), mapId, interventionId, "atribuiIntervencaoPreventiva");

        final String domain = Preferences.getCurrentDomain(Values.appContext);
        final String url = domain + "/webservices/webservicesalesuppda.asmx";
        final String action = addTenantsIdToString + "atribuiIntervencaoPreventiva";

        return this.callWebService(url, action, myEnvelope);
    }
    //endregion

    //endregion
}
