/*
 * Holds the app's shared constants: web-service paths and SOAP operation names, relative paths of
 * SQL data scripts, Intent extra keys, preference and config keys, and a few sizes. The class has
 * no logic and only supplies values to other code. Most members are static final, but appContext,
 * the images folder path, EMPTY_STRING and several extra keys are plain static fields. Any class
 * can reassign those at runtime, so each reader sees the last value written.
 */
package pt.brileza.android.gestechEquione.utils;

import android.content.Context;

import java.io.File;

public class Values {

    /**
     * A compile-time int constant, so its value is copied into each class that uses it; a change
     * takes effect only once those classes are recompiled, and the same holds for every static
     * final String literal below.
     */
    public static final int LOAD_CHUNK_LIMIT = 999;

    /**
     * Null until some other code assigns it, so any read before that gets null; whatever Context
     * is stored here stays reachable as long as this class stays loaded.
     */
    public static Context appContext;

    /**
     * Has no leading slash, while ASSIST_MOBILE_WEBSERVICE and SALES_WEBSERVICE start with one, so
     * whatever base address it is joined to must supply the separator itself.
     */
    public static final String CONF_WEBSERVICE_BO = "WebServices/Better/MobileWebApp/WebServiceMobileWebAppSelfService.asmx";
    public static final String ASSIST_MOBILE_WEBSERVICE = "/webservices/APIMyTeam.asmx";

    /**
     * Starts empty and is not final, so until some code sets it, a file path built from it is just
     * the file name with no folder.
     */
    public static String PATH_TO_INTERVENTIONS_IMAGES_FOLDER = "";

    public static String EMPTY_STRING = "";
    public static final String FOLDER_NAME = "Android";
    
    /**
     * These script paths are relative and all share one folder prefix, so relocating the scripts
     * means editing each DATA_ constant down to DATA_DOCS.
     */
    public static final String DATA_CONFIGURATIONS = "gte-v19/POSData_Configurations.sql";

    public static final String DATA_OPERATORS = "gte-v19/POSData_Operators.sql";

    public static final String DATA_PRODUCTS = "gte-v19/POSData_Products.sql";
    public static final String DATA_FIELD_SERVICE = "gte-v19/POSData_fieldservices.sql";
    public static final String DATA_SEGPROD1 = "gte-v19/POSData_Segprod1.sql";
    public static final String DATA_SEGPROD2 = "gte-v19/POSData_Segprod2.sql";
    public static final String DATA_SEGPROD3 = "gte-v19/POSData_Segprod3.sql";
    public static final String DATA_SEGPROD4 = "gte-v19/POSData_Segprod4.sql";
    public static final String DATA_SEGPROD5 = "gte-v19/POSData_Segprod5.sql";
    public static final String DATA_SEGPROD6 = "gte-v19/POSData_Segprod6.sql";
    public static final String DATA_CUSTOMERS = "gte-v19/POSData_Customers.sql";
    public static final String DATA_WAREHOUSES = "gte-v19/POSData_Warehouses.sql";
    public static final String DATA_SALES = "gte-v19/POSData_Sales.sql";
    public static final String DATA_HISTORY_WAYBILLS = "gte-v19/POSData_History_Waybills.sql";
    public static final String DATA_CUST_ADDRESSES = "gte-v19/POSData_Cust_Addresses.sql";
    public static final String DATA_FORMS = "gte-v19/POSData_Forms.sql";
    public static final String DATA_FORMS_QUESTIONS = "gte-v19/POSData_Forms_Questions.sql";
    public static final String DATA_DOCS = "gte-v19/POSData_Docs.sql";

    // Data-synchronization server URL, server name and license
    public static final String CONF_DOMAIN = "https://licence.vendor.example/LicenceMobileServices";
    public static final String CONF_APP_TYPE = "GTEC";
    public static final String CONF_APP_NAME = "Gestech.Android";
    /**
     * Starts with a slash, so appending it directly to CONF_DOMAIN, which has no trailing slash,
     * gives exactly one separator between the two.
     */
    public static final String CONF_WEBSERVICE = "/Licence_WebService.asmx";
    public static final String CONF_NAMESPACE = "http://www.vendor.example/";
    /**
     * SOAP operation names are XML element names and therefore case-sensitive, so these strings
     * must match the server's operations character for character.
     */
    public static final String CONF_METHOD_LICENSE = "checkAndroidLicense_ReturnConfig";
    public static final String CONF_METHOD_REQUEST_LICENSE = "askForAndroidLicense";
    public static final String CONF_METHOD_REQUEST_MOBILE_USER = "askForLicenseToMobileUser";
    public static final String CONF_METHOD_GET_DOMAINADDRESS = "getServerAddress";
    public static final String CONF_METHOD_DEMO = "getPWSDemoConfigurations";
    public static final String CONF_METHOD_GET_USER_MESSAGE = "GetUserMessage";
    // Keys for the licence service
    public static final String CONF_STR_MOBILE_KEY = "YOUR_MOBILE_SERVICE_KEY";
    public static final String CONF_STR_KEY = "YOUR_LICENCE_SERVICE_KEY";
    
    public static final String POWERSALES_PREFERENCES = "powersales_preferences";

    public static final String CONF_SEND_EMAIL = "sendEmail";

    public static final String CONF_MOBILE_COMMUNICATION_LOG = "mobileCommunicationLog";
    
    public static final String FS_CLOSE_DELIVERY_MAP = "FechaMapaEntrega";

    /**
     * Built with File.separator, so it is not a compile-time constant and is evaluated when the
     * class initialises; on Android, where the separator is a slash, it equals /Templates/, with a
     * separator at each end for joining a base folder and a file name.
     */
    public static final String PATH_TO_TEMPLATES = File.separator + "Templates" + File.separator;
    
    /**
     * Hard-codes slashes instead of File.separator; like PATH_TO_TEMPLATES it has one at each end,
     * so base plus this plus a file name needs no extra slash.
     */
    public static final String PATH_TO_LOGO = "/images/";
    
    // Intent extra keys
    public static final String EXTRA_CUSTOMER_ID = "pt.brileza.gestechEquione.EXTRA_CUSTOMER_ID";
    public static final String EXTRA_CLIENT_ID = "pt.brileza.gestechEquione.EXTRA_CLIENT_ID";
    public static final String EXTRA_CUSTOMER_NAME = "pt.brileza.gestechEquione.EXTRA_CUSTOMER_NAME";
    public static final String EXTRA_PRODUCT_CODE = "pt.brileza.gestechEquione.EXTRA_PRODUCT_CODE";
    public static final String EXTRA_PRODUCT_ID = "pt.brileza.gestechEquione.EXTRA_PRODUCT_ID";
    public static final String EXTRA_DOC_ID = "pt.brileza.gestechEquione.EXTRA_DOC_ID";
    public static final String EXTRA_OPERATOR_ID = "pt.brileza.gestechEquione.EXTRA_OP_ID";
    public static final String EXTRA_DOCUMENT = "pt.brileza.gestechEquione.EXTRA_DOCUMENT";
    public static final String EXTRA_FORM_ID = "pt.brileza.gestechEquione.EXTRA_FORM_ID";
    public static final String EXTRA_COPY_FROM_SALE_ID = "pt.brileza.gestechEquione.EXTRA_COPY_FROM_SALE_ID";
    public static final String EXTRA_SALE_ID = "pt.brileza.gestechEquione.EXTRA_SALE_ID";
    public static final String EXTRA_SUBJECT = "pt.brileza.gestechEquione.EXTRA_SUBJECT";
    public static final String EXTRA_EMAIL = "pt.brileza.gestechEquione.EXTRA_EMAIL";
    /**
     * The one key in this group without the package-style prefix, so its value must differ from
     * every other key put in the same Intent or Bundle.
     */
    public static final String EXTRA_LINE_QTD = "editQuantities";
    public static final String EXTRA_IS_ACTIVATION = "pt.brileza.gestechEquione.EXTRA_IS_ACTIVATION";
    public static final String EXTRA_DELIVERY_REQUEST = "pt.brileza.gestechEquione.EXTRA_DELIVERY_REQUEST";

    public static final int EXTRA_RETURN_TO_CUSTOMER_PAGE = 800;
    // ****************Configs Table Stuff*****************//
    public static String EXTRA_FLPD = "pt.brileza.gestechEquione.EXTRA_FLPD";
    /**
     * This key and the two after it are reassignable statics, read at runtime; if any code changes
     * one, sender and receiver of an Intent must both see the new value or the extra will not be
     * found.
     */
    public static String EXTRA_OPEN_MENUS = "pt.brileza.gestechEquione.EXTRA_OPEN_MENUS";
    public static String EXTRA_DOC_TYPES = "pt.brileza.gestechEquione.EXTRA_DOC_TYPES_CSV";
    public static String EXTRA_SELL_NEGATIVE_STOCK = "pt.brileza.gestechEquione.EXTRA_SELL_NEGATIVE_STOCK";

    // ********************************************************************************************
    // Assistance
    // *******************************************************************************************
    public static final String EXTRA_TYPE_ID = "pt.brileza.gestechEquione.EXTRA_TYPE_ID";
    public static final String EXTRA_TYPE_CODE = "pt.brileza.gestechEquione.EXTRA_TYPE_CODE";

    public static final String FS_METHOD_NEED_UPDATE_DATA_APP = "needUpdateDataApp";
    // Fieldservice/intervention keys
    public static String EXTRA_FIELD_SERVICE_IDTIPOFRM = "pt.brileza.gestechEquione.EXTRA_FIELD_SERVICE_IDTIPOFRM";
    /**
     * Like the group above these keys can be reassigned, and each value must stay distinct from
     * every other extra key, because putting a repeated key into one Bundle overwrites the earlier
     * value.
     */
    public static String EXTRA_FIELD_SERVICE_IDTIPOEQP = "pt.brileza.gestechEquione.EXTRA_FIELD_SERVICE_IDTIPOEQP";
    public static String EXTRA_FIELD_SERVICE_RESSOURCEID = "pt.brileza.gestechEquione.EXTRA_SERVICE_RESSOURCE_ID";
    public static String EXTRA_FIELD_SERVICE_SHEET_ID = "pt.brileza.gestechEquione.EXTRA_FIELD_SERVICE_SHEET_ID";
    public static String EXTRA_FIELD_SERVICE_ID = "pt.brileza.gestechEquione.EXTRA_SERVICE_ID";
    public static String EXTRA_FIELD_SERVICE_RESOURCECODE = "pt.brileza.gestechEquione.EXTRA_FIELD_SERVICE_RESOURCECODE";
    public static String EXTRA_FIELD_SERVICE_GRPASK = "pt.brileza.gestechEquione.EXTRA_FIELD_SERVICE_GRPASK";
    public static String EXTRA_FIELD_SERVICE_CLIENTID = "pt.brileza.gestechEquione.EXTRA_FIELD_SERVICE_CLIENTID";
    public static String EXTRA_FIELD_NEW_CODE = "pt.brileza.gestechEquione.EXTRA_FIELD_NEW_CODE";

    // Extra to know which distinct line from pos_assistencia_equipa_cliente we should load.
    public static String EXTRA_FIELD_SERVICE_DISTINCT_RESSOURCEID = "pt.brileza.gestechEquione.POS_ASSISTENCIA_EQUIPAMENTO_CLIENTE_ID";
    public static String EXTRA_FIELD_TIME_SPENT = "pt.brileza.gestechEquione.EXTRA_FIELD_TIME_SPENT";
    public static final String EXTRA_FIELD_NOTIME = "pt.brileza.gestechEquione.EXTRA_FIELD_NOTIME";
    public static final String EXTRA_FIELD_DOCUMENTID = "pt.brileza.gestechEquione.EXTRA_FIELD_DOCUMENTID";

    /**
     * These two keys look like class names but are ordinary strings, so renaming or moving those
     * classes does not change them.
     */
    public static final String EXTRA_CUSTOMER_OBJECT = "pt.brileza.android.gestechEquione.datatypes.Customer";
    public static final String EXTRA_ACTIVITY_OBJECT = "pt.brileza.android.gestechEquione.datatypes.activity.Activity";
    //---------------------------------------------------------------------------------------------------------------

    public static final int ACTIVITY_IMPORT_INTERVENTION = 40;
    /**
     * ********************************************************************************************
     * SALES WEBSERVICE Urls and Stuff
     *
     * ********************************************************************************************
     */

    public static final int SIGNATURE_WIDTH = 100;
    /**
     * With SIGNATURE_WIDTH this gives a 2:1 shape, 100 by 50; changing one without the other
     * changes the aspect ratio.
     */
    public static final int SIGNATURE_HEIGHT = 50;
    
    public static final String SALES_WEBSERVICE = "/webservices/webservicesalesuppda.asmx";
    /**
     * Ends with a slash, so joining it with an operation name such as SALES_METHOD_UPLOAD needs no
     * extra separator; API_NAMESPACE and CONF_NAMESPACE have the same form.
     */
    public static final String SALES_NAMESPACE = "http://tempuri.org/";

    public static final String SALES_STR_KEY = "037004023062054004003050004019023008002004018062035004021021004019050014007021";

    // Methods for WebService comunication
    public static final String SALES_METHOD_UPLOAD = "Upload_PDA_Data";
    public static final String SALES_METHOD_DOWNLOAD = "Get_Data_WithFileName";
    public static final String SALES_METHOD_POSTPROCESSDATA = "PostProcessData";
    public static final String SALES_METHOD_COMMUNICATION_LOG = "Mobile_InsertCommunicationLog";
    public static final String SALES_METHOD_GETATCUDS = "GetATCUDS";
    public static final String SALES_METHOD_GET_SERVER_DATETIME = "Get_ServerDateTime";
    public static final String SALES_METHOD_DOWNLOAD_IN_CHUNKS = "Get_Data_WithFileName_InChunks";
    public static final String SALES_METHOD_CHECKSERIEDOC = "CheckSerieDoc";
    public static final String SALES_METHOD_VALIDATIONEQUIPMENT = "ValidationEquipment";
    public static final String SALES_METHOD_VALIDATE_SERVICE = "ValidateService";
    /**
     * ********************************************************************************************
     * ASSIST WEBSERVICE Urls and Stuff
     *
     * ********************************************************************************************
     */

    // Customer WEBSERVICE Urls and Stuff
    public static final String API_WEBSERVICE = "MobileAPI.asmx";
    public static final String API_NAMESPACE = "http://www.vendor.example/";

    public static final String METHOD_CHECK_CREDENTIALS = "Mobile_GetOperatorData";
    public static final String API_METHOD_LOGIN = "MobileAPI_Login";
    public static final String METHOD_CREATE_ANDROIDAPP_TREATMENT_REQUEST = "CreateAndroidAppTreatmentRequest";
    public static final String API_METHOD_GET_STOCK = "MobileAPI_Invoice_GetStock";
    public static final String API_METHOD_UPLOAD_MYTEAM_DOCUMENT = "uploadMyTeamDocument";

    /**
     * These four operation names start with a lowercase letter, unlike most here, and since XML
     * names are case-sensitive that casing must be kept.
     */
    public static final String API_FS_CONSULTAINTERVENCAOIMPORTACAO = "consultaIntervencoesImportacao";
    public static final String API_FS_ATRIBUI_INTERVENCAO_PREVENTIVA = "atribuiIntervencaoPreventiva";
    public static final String API_FS_CONSULTAINTERVENCOESCLIENTE = "consultaIntervencoesCliente";
    public static final String API_FS_CONSULTAINTERVENCOESEQUIPAMENTO = "consultaIntervencoesEquipamento";

    
}
