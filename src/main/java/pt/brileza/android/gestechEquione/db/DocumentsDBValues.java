/*
 * Holds the SQLite schema and query text for sales documents and their lines, document types, sale
 * payment methods, tax incidences, receipts and deposits, and maps one document-type cursor row to
 * a DocumentType. Every member is static and there is no instance state, so callers only read
 * constants or call the builders. The builders paste their arguments straight into the SQL text,
 * and callers run the returned string themselves. Several results are read by column position
 * rather than by name. That makes the order of each select list, and of the cursor passed to
 * getCompleteDocumentType, a contract with the code that reads it.
 */
package pt.brileza.android.gestechEquione.db;

import android.database.Cursor;

import pt.brileza.android.gestechEquione.datatypes.documents.DocumentType;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

/**
 * Only holds constants and static builders; nothing here opens a database or keeps a connection,
 * so each statement takes effect only when a caller executes it.
 */
public class DocumentsDBValues {

    /**
     * Statements that concatenate one of these constants follow a rename automatically. Tables
     * written as literals inside the SQL text, such as POS_CUSTOMERS, POS_PRODUCTS, POS_ROUTELN
     * and POS_ASSISTENCIA, do not.
     */
    public final static String DOCUMENTS_TABLENAME = "POS_DOCUMENTS";
    public final static String DOCUMENTS_LN_TABLENAME = "POS_DOCUMENTS_LN";
    public final static String DOCUMENT_TYPE_TABLENAME = "POS_DOCUMENT_TYPE";
    public final static String SALES_PAYMENT_METHODS_TABLENAME = "POS_SALES_PAYMENT_METHODS";
    public final static String DOCUMENTS_TABLENAME_RECEIVED = "POS_DOCUMENTS_RECEIVED";
    public final static String DOCUMENTS_TABLENAME_PAYMENTS_RECEIVED = "POS_DOC_PAYMENTS_RECEIVED";
    public final static String DOCUMENTS_TABLENAME_LN_RECEIVED = "POS_DOCUMENT_LN_RECEIVED";
    public static final String INCIDENCES_TABLENAME="POS_INCIDENCES";
    public static final String RECEIPT_TABLENAME= "POS_RECEIPT";
    public static final String RECEIPTLN_TABLENAME= "POS_RECEIPTLN";
    public static final String RECEIPT_PM_TABLENAME= "POS_RECEIPT_PM";
    public static final String DEPOSIT_LINES_TABLENAME = "POS_DEPOSIT_LINES";
    public static final String DEPOSITS_TABLENAME = "POS_DEPOSITS";


    /**
     * The constant name and its value differ: the document's local autoincrement key column is
     * called POS_SALES_ID.
     */
    public final static String DOC_POS_DOCUMENTS_ID = "POS_SALES_ID";
    /**
     * Other rows point at a document through this column. The queries below match line SALES_ID
     * and incidence DOCUMENT_ID against SALESUP_ID, not against the autoincrement key.
     */
    public final static String DOC_SALESUP_ID = "SALESUP_ID";
    public final static String DOC_DATE = "DATE";
    public final static String DOC_OPERATOR_ID = "OPERATOR_ID";
    public final static String DOC_CUSTOMER_ID = "CUSTOMER_ID";
    public final static String DOC_CUSTOMER_NAME = "CUSTOMER_NAME";
    public final static String DOC_CUSTOMER_ADDRESS_ID = "CUSTOMER_ADDRESS_ID";
    /**
     * The queries treat this column as an assistance id. The print list joins it to
     * POS_ASSISTENCIA.id_assistencia, and the line copy treats any value above 0 as "has an
     * assistance".
     */
    public final static String DOC_TOURIST_GUIDE_ID = "TOURIST_GUIDE_ID";
    public final static String DOC_ROUTE_ID = "ROUTE_ID";
    public final static String DOC_TOTAL_SALE = "TOTAL_SALE";
    public final static String DOC_ONGOING = "ONGOING";
    public final static String DOC_TYPE = "TYPE";
    public final static String DOC_SERIE = "SERIE";
    public final static String DOC_NUMBER = "NUMBER";
    public final static String DOC_ORIGIN_NUMBER = "ORIGIN_NUMBER";
    public final static String DOC_DELIVERY_DATE = "DELIVERY_DATE";
    public final static String DOC_NUM_LINES = "NUM_LINES";
    public final static String DOC_NOTES = "NOTES";
    public final static String DOC_DISCOUNTS_VALUE = "DISCOUNTS_VALUE";
    public final static String DOC_CLOSED = "CLOSED";
    public final static String DOC_CREDIT_JUSTIFICATION = "CREDIT_JUSTIFICATION";
    public final static String DOC_OUT_OF_STANDARD = "OUT_OF_STANDARD";
    public final static String DOC_OUT_OF_STANDARD_JUSTIFICATION = "OUT_OF_STANDARD_JUSTIFICATION";
    public final static String DOC_SAVED = "SAVED";
    public final static String DOC_NUMBER_PRINTS = "NUMBER_PRINTS";
    public final static String DOC_HTML_RESULT= "HTML_RESULT";
    public final static String DOC_CANCELED = "CANCELED";
    public final static String DOC_CAR_PLATE = "CAR_PLATE";
    public static final String DOC_TOTAL_NET_WEIGHT = "TOTAL_NET_WEIGHT";
    public static final String DOC_TOTAL_GROSS_WEIGHT = "TOTAL_GROSS_WEIGHT";
    public static final String DOC_ATCUD = "ATCUD";
    public static final String DOC_QR_CODE = "QR_CODE";
    public static final String DOC_UNIQUE_ID = "UNIQUE_ID";
    public static final String DOC_CANCEL_DATE = "CANCEL_DATE";
    public static final String DOC_CANCEL_JUSTIFICATION = "CANCEL_JUSTIFICATION";

    public static final String DOC_EXTERNAL_DOC = "EXTERNAL_DOC";
    public static final String DOC_CERTIFICATION_NUMBER = "CERTIFICATION_NUMBER";
    public static final String DOC_VALIDATION_KEY = "VALIDATION_KEY";
    public static final String DOC_LOADING_DATE = "LOADING_DATE";
    public static final String DOC_UNLOADING_DATE = "UNLOADING_DATE";
    public static final String DOC_RAL = "RAL";
    public static final String DOC_WAREHOUSE = "WAREHOUSE";
    public static final String DOC_TRANSPORT_DOCUMENT_NUMBER = "TRANSPORT_DOCUMENT_NUMBER";
    public static final String DOC_LOGISTIC_OPERATOR_ID = "LOGISTIC_OPERATOR_ID";
    public static final String DOC_LOADING_ADDRESS = "LOADING_ADDRESS";
    public static final String DOC_LOADING_POSTAL_CODE = "LOADING_POSTAL_CODE";
    public static final String DOC_LOADING_CITY = "LOADING_CITY";
    public static final String DOC_UNLOADING_ADDRESS = "UNLOADING_ADDRESS";
    public static final String DOC_UNLOADING_POSTAL_CODE = "UNLOADING_POSTAL_CODE";
    public static final String DOC_UNLOADING_CITY = "UNLOADING_CITY";
    public static final String DOC_RET_TOTAL_VALUE = "RET_TOTAL_VALUE";
    public static final String DOC_RET_LIQUID_VALUE = "RET_LIQUID_VALUE";
    public static final String DOC_RET_ILIQUID_VALUE = "RET_ILIQUID_VALUE";
    public static final String DOC_RET_IVA_VALUE = "RET_IVA_VALUE";
    public static final String DOC_RET_DISCOUNTS_VALUE = "RET_DISCOUNTS_VALUE";
    public static final String DOC_LOADING_HOUR = "LOADING_HOUR";
    public static final String DOC_ID_DOC_ORIGIN = "ID_DOC_ORIGIN";
    public static final String DOC_AT_DOC_CODE_ID="AT_DOC_CODE_ID";
    public static final String DOC_PAYMENT_VALUE = "PAYMENT_VALUE";
    public static final String DOC_REQUEST = "REQUEST";
    public static final String DOC_PAYMENT_REFERENCE = "PAYMENT_REFERENCE";
    public static final String DOC_PAYMENT_ENTITY = "PAYMENT_ENTITY";
    public static final String DOC_PAYMENT_EXPIRATION_DATE = "PAYMENT_EXPIRATION_DATE";


    /**
     * Line columns. The key constant's value is POS_SALESLN_ID, not a name derived from the
     * constant.
     */
    public final static String DL_POS_DOCUMENTS_LN_ID = "POS_SALESLN_ID";
    /**
     * Holds the owning document's SALESUP_ID. Both the line copy and the IABA sum in the print
     * list filter lines by comparing this column to a document's SALESUP_ID.
     */
    public final static String DL_DOCUMENT_ID = "SALES_ID";
    public final static String DL_PRODUCT_ID = "PRODUCT_ID";
    public final static String DL_PROD_NAME = "PROD_NAME";
    public final static String DL_PRODUCT_CODE = "PRODUCT_CODE";
    public final static String DL_PRICE = "PRICE";
    public final static String DL_AMOUNT = "AMOUNT";
    public final static String DL_TOTAL_AMOUNT = "TOTAL_AMOUNT";
    public final static String DL_SELLING_UNIT = "SELLING_UNIT";
    public final static String DL_DISCOUNT1 = "DISCOUNT1";
    public final static String DL_DISCOUNT2 = "DISCOUNT2";
    public final static String DL_DISCOUNT3 = "DISCOUNT3";
    public final static String DL_TOTAL_LINE = "TOTAL_LINE";
    public final static String DL_DISCOUNT_VALUE = "DISCOUNT_VALUE";
    public static final String DL_SPECIAL_CONDITION_ID = "SPECIAL_CONDITION_ID";
    public static final String DL_CAMPAIGN_ID = "CAMPAIGN_ID";
    public static final String DL_PROMOTION_CODE = "PROMOTION_CODE";
    public static final String DL_PROMOTION_ID = "PROMOTION_ID";
    public static final String DL_TIMESTAMP = "TIMESTAMP";
    public static final String DL_OUT_OF_STANDARD = "OUT_OF_STANDARD";

    public static final String DL_IVA_PERCENT = "IVA_PERCENT";
    public static final String DL_IVA_CODE = "IVA_CODE";
    public static final String DL_IVA_VALUE = "IVA_VALUE";
    public static final String DL_ASSOCIATED_LINE_ID = "ASSOCIATED_LINE_ID";
    public static final String DL_CONTRACT_ID = "CONTRACT_ID";
    public static final String DL_TOTAL_DISCOUNTS = "TOTAL_DISCOUNTS";
    public static final String DL_TAB_PRICE = "TAB_PRICE";

    public static final String DL_GROSS_WEIGHT = "GROSS_WEIGHT";
    public static final String DL_NET_WEIGHT = "NET_WEIGHT";
    public static final String DL_UNITS_PER_BOX = "UNITS_PER_BOX";
    public static final String DL_LOTE = "LOTE";
    /**
     * The line copy keeps a line when this value is above 0, unless the source document has an
     * assistance, in which case every line passes.
     */
    public static final String DL_UNIQUE_ID = "UNIQUE_ID";
    public static final String DL_PROMO_PACK_ID = "PROMO_PACK_ID";
    public static final String DL_PROMO_PACK_AMOUNT = "PROMO_PACK_AMOUNT";
    public static final String DL_PROMO_PACK_LN_ID = "PROMO_PACK_LN_ID";
    public static final String DL_PROMO_PACK_LN_ALT_ID = "PROMO_PACK_LN_ALT_ID";

    public static final String DL_SALABLE = "SALABLE";
    /**
     * Summed per document and added to TOTAL_SALE in the print list's displayed total. A NULL sum
     * counts as 0.
     */
    public static final String DL_IABA = "IABA";


    /**
     * Payment method rows per sale. SPM_SALES_ID has the same string value as DL_DOCUMENT_ID:
     * constants for different tables may share a value, so a change to one does not move the
     * other.
     */
    public static final String SPM_POS_SALES_PAYMENT_METHODS_ID = "POS_SALES_PAYMENT_METHODS_ID";
    public static final String SPM_SALES_ID = "SALES_ID";
    public static final String SPM_PAYMENT_ID = "PAYMENT_ID";
    public static final String SPM_DATE = "DATE";
    public static final String SPM_VALUE = "VALUE";
    public static final String SPM_CH_NUMBER = "CH_NUMBER";
    public static final String SPM_CH_BANK = "CH_BANK";
    public static final String SPM_CH_LOCAL = "CH_LOCAL";


    /**
     * Document type columns. DT_CODE is the value a document's TYPE column is joined against in
     * the print list.
     */
    public static final String DT_POS_DOCUMENT_TYPE_ID = "POS_DOCUMENT_TYPE_ID";
    public static final String DT_SALESUP_ID = "SALESUP_ID";
    public static final String DT_CODE = "CODE";
    /**
     * The print list keeps only documents whose type has this flag equal to 1.
     */
    public static final String DT_CUSTOMER = "CUSTOMER";
    public static final String DT_NEXT_NUMBER = "NEXT_NUMBER";
    public static final String DT_TEMPLATE_NAME = "TEMPLATE_NAME";
    public static final String DT_NAME = "NAME";
    /**
     * These values are lower case while most columns are upper case. SQLite matches column names
     * without regard to case, so they still address the same columns.
     */
    public static final String DT_USE_AMOUNT = "use_amount";
    public static final String DT_USE_DISCOUNTS = "use_discounts";
    public static final String DT_USE_OFFERS = "use_offers";
    public static final String DT_USE_PRICE = "use_price";
    public static final String DT_USE_TAXES = "use_taxes";
    public static final String DT_USE_SPEC_CONDITIONS = "use_spec_conditions";
    public static final String DT_POS_ORDER = "POS_ORDER";
    public static final String DT_SIZE_NUMBER = "SIZE_NUMBER";
    public static final String DT_CREDIT_CONTROL = "CREDIT_CONTROL";
    public static final String DT_CERTIFIES = "CERTIFIES";
    public static final String DT_PROVIDER= "PROVIDER";
    public static final String DT_IS_PAYMENT = "IS_PAYMENT";
    public static final String DT_AUTO_NUMBER = "AUTO_NUMBER";
    public static final String DT_SELF_REGULATE = "SELF_REGULATE";
    public static final String DT_PDA_PRINT= "PDA_PRINT";
    public static final String DT_CREATE_ONLINE = "CREATE_ONLINE";
    public static final String DT_EXCLUDE_CREDIT_CONTROL = "EXCLUDE_CREDIT_CONTROL";
    public static final String DT_DOC_TYPE_REG = "DOC_TYPE_REG";
    public static final String DT_PRE_NUMBER = "PRE_NUMBER";
    public static final String DT_DOC_CONTROLA_LOTE = "DOC_CONTROLA_LOTE";
    public static final String DT_CURR_ACCOUNT = "CURR_ACCOUNT";
    public static final String DT_SAFT_TYPE = "SAFT_TYPE";
    public static final String DT_POS_NUMBER = "POS_NUMBER";
    public static final String DT_PROCESSA_VASILHAME = "PROCESSA_VASILHAME";
    public static final String DT_IS_TRANSPORT = "IS_TRANSPORT";
    public static final String DT_INCLUDE_IVA = "INCLUDE_IVA";
    public static final String DT_OP_STOCK = "op_stock";
    public static final String DT_COPIES_NUMBER = "COPIES_NUMBER";



    /**
     * Per-document tax rows. INC_DOCUMENT_ID is compared with a document's SALESUP_ID, and
     * INC_TAX_VALUE is summed into the print list total.
     */
    public static final String INC_POS_INCIDENCES_ID="POS_INCIDENCES_ID";
    public static final String INC_DOCUMENT_ID="DOCUMENT_ID";
    public static final String INC_TAX_CODE="TAX_CODE";
    public static final String INC_INCIDENCE="INCIDENCE";
    public static final String INC_TAX_VALUE="TAX_VALUE";


    /**
     * Receipt header columns. In the create statement RC_CLIENT_ID and RC_NUMBER_PRINTS come after
     * the sync columns, which matters only to readers that use column positions from select *.
     */
    public static final String RC_POS_RECEIPT_ID="POS_RECEIPT_ID";
    public static final String RC_SALESUP_ID="SALESUP_ID";
    public static final String RC_CLIENT_ID="CLIENT_ID";
    public static final String RC_DATE="DATE";
    public static final String RC_VALUE="VALUE";
    public static final String RC_CLIENT_CODE="CLIENT_CODE";
    public static final String RC_RECEIPT_TYPE="RECEIPT_TYPE";
    public static final String RC_RECEIPT_SERIE="RECEIPT_SERIE";
    public static final String RC_RECEIPT_NUMBER="RECEIPT_NUMBER";
    public static final String RC_IS_NULL="IS_NULL";
    public static final String RC_NOTES="NOTES";
    public static final String RC_ADVANCED="ADVANCED";
    public static final String RC_AUTO_NUMBER="AUTO_NUMBER";
    public static final String RC_NUMBER_PRINTS= "NUMBER_PRINTS";
    public static final String RC_UNIQUE_ID = "RC_UNIQUE_ID";

    /**
     * Receipt line columns. The create statement ties a line to its receipt through RECEIPT_CODE
     * text and to the settled document through DOC_NUMBER text.
     */
    public static final String RCLN_POS_RECEIPTLN_ID="POS_RECEIPTLN_ID";
    public static final String RCLN_RECEIPT_ID="RECEIPT_ID";
    public static final String RCLN_DOCUMENT_ID="DOCUMENT_ID";
    public static final String RCLN_VALUE="VALUE";
    public static final String RCLN_RECEIPT_CODE="RECEIPT_CODE";
    public static final String RCLN_DOC_NUMBER="DOC_NUMBER";
    public static final String RCLN_OPERATION="OPERATION";
    public static final String RCLN_DISCOUNT="DISCOUNT";
    public static final String RCLN_DISCOUNT_VALUE="DISCOUNT_VALUE";
    public static final String RCLN_DISCOUNT_TYPE="DISCOUNT_TYPE";
    public static final String RCLN_DOC_DATE="DOC_DATE";
    public static final String RCLN_DOC_VALUE="DOC_VALUE";


    /**
     * Receipt payment columns. Like receipt lines, the created table identifies its receipt by
     * RECEIPT_CODE text.
     */
    public static final String RCPM_POS_RECEIPT_PM_ID="POS_RECEIPT_PM_ID";
    public static final String RCPM_RECEIPT_ID="RECEIPT_ID";
    public static final String RCPM_DOCUMENT_ID="DOCUMENT_ID";
    public static final String RCPM_PAYMENT_TYPE="PAYMENT_TYPE";
    public static final String RCPM_DATE="DATE";
    public static final String RCPM_VALUE="VALUE";
    public static final String RCPM_BANK="BANK";
    public static final String RCPM_CHECK_NUMBER="CHECK_NUMBER";
    public static final String RCPM_CHECK_DATE="CHECK_DATE";
    public static final String RCPM_CLIENT_CODE="CLIENT_CODE";
    public static final String RCPM_RECEIPT_CODE="RECEIPT_CODE";
    public static final String RCPM_ACCOUNT="ACCOUNT";

	//DepositLN
    public static final String DEPLN_POS_DEPOSIT_LINES_ID = "POS_DEPOSIT_LINES_ID";
    /**
     * Shares SALESUP_ID, DATE, VALUE, BANK and UNIQUE_ID with other tables' constants; each
     * constant addresses its own table.
     */
    public static final String DEPLN_SALESUP_ID = "SALESUP_ID";
    public static final String DEPLN_DATE = "DATE";
    public static final String DEPLN_CHECK_NUMBER = "CHECK_NUMBER";
    public static final String DEPLN_CHECK_LOCAL = "CHECK_LOCAL";
    public static final String DEPLN_VALUE = "VALUE";
    public static final String DEPLN_BANK = "BANK";
    public static final String DEPLN_STATUS = "STATUS";
    public static final String DEPLN_PAYMENT_METHOD = "PAYMENT_METHOD";
    public static final String DEPLN_RECEIPT_ID = "RECEIPT_ID";
    public static final String DEPLN_ENTITY_ID = "ENTITY_ID";
    public static final String DEPLN_ENTITY_CODE = "ENTITY_CODE";
    public static final String DEPLN_ENTITY_NAME = "ENTITY_NAME";
    public static final String DEPLN_DEPOSITED = "DEPOSITED";
    public static final String DEPLN_UNIQUE_ID = "UNIQUE_ID";
    public static final String DEPLN_DEPOSIT_UNIQUE_ID = "DEPOSIT_UNIQUE_ID";
    public static final String DEPLN_WS_MYTEAMPI_ID = "WS_MYTEAMAPI_ID";
    public static final String DEPLN_RET_STATUS = "RET_STATUS";
    public static final String DEPLN_RET_NOTES = "RET_NOTES";

    //Deposit
    public static final String DEP_POS_DEPOSITS_ID = "POS_DEPOSITS_ID";
    /**
     * Deposit header columns. Several values such as DATE, TYPE, SERIE and NUMBER repeat those of
     * the document header and point to a different table.
     */
    public static final String DEP_SALESUP_ID = "SALESUP_ID";
    public static final String DEP_DATE = "DATE";
    public static final String DEP_TYPE = "TYPE";
    public static final String DEP_SERIE = "SERIE";
    public static final String DEP_NUMBER = "NUMBER";
    public static final String DEP_DESIGNATION = "DESIGNATION";
    public static final String DEP_EXIT_ACCOUNT_ID = "EXIT_ACCOUNT_ID";
    public static final String DEP_EXIT_ACCOUNT_CODE = "EXIT_ACCOUNT_CODE";
    public static final String DEP_EXIT_ACCOUNT_NAME = "EXIT_ACCOUNT_NAME";
    public static final String DEP_ENTER_ACCOUNT_ID = "ENTER_ACCOUNT_ID";
    public static final String DEP_ENTER_ACCOUNT_CODE = "ENTER_ACCOUNT_CODE";
    public static final String DEP_ENTER_ACCOUNT_NAME = "ENTER_ACCOUNT_NAME";
    public static final String DEP_MONEY_VALUE = "MONEY_VALUE";
    public static final String DEP_COIN = "COIN";
    public static final String DEP_EXCHANGE = "EXCHANGE";
    public static final String DEP_NOTES = "NOTES";
    public static final String DEP_UNIQUE_ID = "UNIQUE_ID";
    public static final String DEP_DEPOSITED = "DEPOSITED";
    public static final String DEP_WS_MYTEAMPI_ID = "WS_MYTEAMAPI_ID";
    public static final String DEP_RET_STATUS = "RET_STATUS";
    public static final String DEP_RET_NOTES = "RET_NOTES";

    public final static String POS_ME_PWD_LOG_USERACTION = "PWD_LOG_USERACTION";

    /**
     * An SQL expression, not a value. It must be placed unquoted into a statement so SQLite
     * evaluates it when the statement runs, giving hours and minutes of the current UTC time, for
     * example 14:05.
     */
    public static final String TIME_NOW = "strftime('%H:%M',time('now'))";

    /*
	** 	CREATE TABLES STATEMENTS
	*/
    public static final String CREATE_POS_DOCUMENT_TYPE = "create table " + DOCUMENT_TYPE_TABLENAME + " (" +
            DT_POS_DOCUMENT_TYPE_ID + " integer primary key autoincrement, " +	//0
            DT_SALESUP_ID + " integer default 0, " +			//1
            DT_CODE + " text, " +     //2
            DT_NAME + " text, " +
            DT_NEXT_NUMBER + " integer, " +
            DT_POS_ORDER + " integer, " +
            DT_CUSTOMER + " integer, " +
            DT_PROVIDER + " integer, " +
            DT_CURR_ACCOUNT + " integer, " +
            DT_SELF_REGULATE + " integer, " +
            DT_IS_PAYMENT + " integer, " +
            DT_DOC_TYPE_REG + " text, " +
            DT_PRE_NUMBER + " text, " +
            DT_POS_NUMBER + " text, " +
            DT_SIZE_NUMBER + " integer, " +
            DT_CERTIFIES + " integer, " +
            DT_CREDIT_CONTROL + " integer default 0, " +
            DT_AUTO_NUMBER + " integer default 0, " +
            "SYNC_OK integer default 1, " +
            DT_COPIES_NUMBER + " integer default 1, " +
            DT_TEMPLATE_NAME + " text)";

    /**
     * Creates a table named POS_SALES, written as a literal. The ANDROID_NEW, ANDROID_UPDATE,
     * ANDROID_DELETE and SYNC_OK columns have no constants, defaults 0, 0, 0 and 1. DELIVERY_DATE
     * defaults to CURRENT_TIMESTAMP, which SQLite stores as YYYY-MM-DD HH:MM:SS text in UTC.
     */
    public static final String CREATE_POS_SALES = "create table POS_SALES ("
            + DOC_POS_DOCUMENTS_ID + " integer primary key autoincrement, "
            + DOC_DATE + " integer default '1900-01-01', "
            + DOC_OPERATOR_ID + " integer, "
            + DOC_CUSTOMER_ID + " integer, "
            + DOC_TOURIST_GUIDE_ID + " integer, "
            + DOC_ROUTE_ID + " integer, "
            + DOC_TOTAL_SALE + " double, "
            + DOC_ONGOING + " integer default 0, "
            + DOC_TYPE + " text, "
            + DOC_SERIE + " text, "
            + DOC_NUMBER + " text, "
            + DOC_DELIVERY_DATE + " integer default CURRENT_TIMESTAMP, "
            + DOC_NUM_LINES + " integer default 0, "
            + DOC_NOTES + " text, "
            + DOC_DISCOUNTS_VALUE + " double default 0, "
            + DOC_CLOSED + " integer default 0, "
            + DOC_CREDIT_JUSTIFICATION + " text, "
            + DOC_OUT_OF_STANDARD + " integer default 0, "
            + DOC_OUT_OF_STANDARD_JUSTIFICATION + " text default \"\", "
            + "ANDROID_NEW integer default 0, "
            + "ANDROID_UPDATE integer default 0, "
            + "ANDROID_DELETE integer default 0, "
            + "SYNC_OK integer default 1, "
            + DOC_NUMBER_PRINTS + " integer default 0)" ;

    /**
     * Creates a table named POS_SALESLN, written as a literal. Numeric line fields default to 0
     * and IVA_CODE and PROD_NAME default to empty text, so rows inserted without them read back as
     * 0 or empty rather than NULL.
     */
    public static final String CREATE_POS_SALESLN = "create table POS_SALESLN ("
            +DL_POS_DOCUMENTS_LN_ID +" integer primary key autoincrement, "
            +DL_DOCUMENT_ID + " integer, "
            +DL_PRODUCT_CODE + " text, "
            +DL_PROD_NAME + " text default \"\", "
            +DL_PRICE + " double, "
            +DL_AMOUNT + " double default 0, "
            +DL_TOTAL_AMOUNT + " double default 0, "
            +DL_SELLING_UNIT + " text, "
            +DL_DISCOUNT1 + " double default 0, "
            +DL_DISCOUNT2 + " double default 0, "
            +DL_DISCOUNT3 + " double default 0, "
            +DL_TOTAL_LINE + " double default 0, "
            +DL_DISCOUNT_VALUE + " double default 0, "
            +DL_SPECIAL_CONDITION_ID + " integer default 0, "
            +DL_CAMPAIGN_ID + " integer default 0, "
            +DL_PROMOTION_CODE + " text, "
            +DL_TIMESTAMP + " integer default CURRENT_TIMESTAMP, "
            +DL_OUT_OF_STANDARD + " integer default 0, "
            +"ANDROID_NEW integer default 0, "
            +"ANDROID_UPDATE integer default 0, "
            +"ANDROID_DELETE integer default 0, "
            +"SYNC_OK integer default 1, "
            +DL_IVA_PERCENT + " double default 0, "
            +DL_IVA_CODE + " text default \"\", "
            +DL_IVA_VALUE + " double default 0, "
            +DL_ASSOCIATED_LINE_ID + " integer default 0, "
            +DL_PROMOTION_ID + " integer default 0, "
            +DL_CONTRACT_ID + " integer default 0, "
            +DL_TOTAL_DISCOUNTS + " double default 0)";


    /**
     * SPM_DATE and SPM_CH_NUMBER are declared without defaults, so an insert that omits them
     * stores NULL.
     */
    public static final String CREATE_POS_SALES_PAYMENT_METHODS = "create table "+
            SALES_PAYMENT_METHODS_TABLENAME +" (" +
            SPM_POS_SALES_PAYMENT_METHODS_ID +" integer primary key autoincrement, " +
            SPM_SALES_ID + " integer, " +
            SPM_PAYMENT_ID+ " integer, " +
            SPM_DATE+ " integer, " +
            SPM_VALUE+ " double, " +
            SPM_CH_NUMBER+ " integer, " +
            SPM_CH_BANK+ " text, " +
            SPM_CH_LOCAL+ " text, " +
            "ANDROID_NEW integer default 0, " +
            "ANDROID_UPDATE integer default 0, " +
            "ANDROID_DELETE integer default 0, " +
            "SYNC_OK integer default 1)" ;

    /**
     * Unlike most tables here, SYNC_OK defaults to 0 for incidences, and DOCUMENT_ID defaults to
     * 0.
     */
    public static final String CREATE_POS_INCIDENCES = "create table " + INCIDENCES_TABLENAME + " (" +
            INC_POS_INCIDENCES_ID + " integer primary key autoincrement, " +
            INC_DOCUMENT_ID + " integer default 0, " +
            INC_TAX_CODE + " text, " +
            INC_INCIDENCE + " double, " +
            INC_TAX_VALUE + " double, " +
            "SYNC_OK integer default 0)";

    /**
     * IS_NULL is text defaulting to 'N'. ANDROID_DELETE is declared before ANDROID_UPDATE here,
     * the reverse of the other tables, which affects only positional reads.
     */
    public static final String CREATE_POS_RECEIPT = "create table " + RECEIPT_TABLENAME + " (" +
            RC_POS_RECEIPT_ID + " integer primary key autoincrement, " +
            RC_DATE + " integer default CURRENT_TIMESTAMP, " +
            RC_VALUE + " double default 0, " +
            RC_CLIENT_CODE + " text, " +
            RC_RECEIPT_TYPE + " text, " +
            RC_RECEIPT_SERIE + " text, " +
            RC_RECEIPT_NUMBER + " text, " +
            RC_IS_NULL + " text default 'N', " +
            RC_NOTES + " text, " +
            RC_ADVANCED + " double default 0, " +
            "ANDROID_NEW integer default 0, " +
            "ANDROID_DELETE integer default 0, " +
            "ANDROID_UPDATE integer default 0, " +
            "SYNC_OK integer default 1, " +
            RC_AUTO_NUMBER + " text, " +
            RC_CLIENT_ID + " integer default 0, " +
            RC_NUMBER_PRINTS + " integer default 0)";

    /**
     * The table gets VALUE, RECEIPT_CODE, DOC_NUMBER, OPERATION, DISCOUNT, DOC_DATE and DOC_VALUE
     * plus the sync columns. RCLN constants for other columns have no column in this statement.
     */
    public static final String CREATE_POS_RECEIPTLN = "create table " + RECEIPTLN_TABLENAME + " (" +
            RCLN_POS_RECEIPTLN_ID + " integer primary key autoincrement, " +
            RCLN_VALUE + " double default 0, " +
            RCLN_RECEIPT_CODE + " text, " +
            RCLN_DOC_NUMBER + " text, " +
            RCLN_OPERATION + " integer default 0, " +
            RCLN_DISCOUNT + " double default 0, " +
            "ANDROID_NEW integer default 0, " +
            "ANDROID_UPDATE integer default 0, " +
            "ANDROID_DELETE integer default 0, " +
            "SYNC_OK integer default 1, " +
            RCLN_DOC_DATE + " integer, " +
            RCLN_DOC_VALUE + " double default 0)";

    /**
     * Both DATE and CHECK_DATE default to CURRENT_TIMESTAMP, so a payment inserted without a check
     * date still gets the insertion time.
     */
    public static final String CREATE_POS_RECEIPT_PM = "create table " + RECEIPT_PM_TABLENAME + " (" +
            RCPM_POS_RECEIPT_PM_ID + " integer primary key autoincrement, " +
            RCPM_RECEIPT_CODE + " text, " +
            RCPM_PAYMENT_TYPE + " text, " +
            RCPM_DATE + " integer default CURRENT_TIMESTAMP, " +
            RCPM_VALUE + " double default 0, " +
            RCPM_BANK + " text, " +
            RCPM_CHECK_NUMBER + " text, " +
            RCPM_CHECK_DATE + " integer default CURRENT_TIMESTAMP, " +
            RCPM_CLIENT_CODE + " text, " +
            "ANDROID_NEW integer default 0, " +
            "ANDROID_UPDATE integer default 0, " +
            "ANDROID_DELETE integer default 0, " +
            "SYNC_OK integer default 1)";

    /**
     * Account ids, DEPOSITED, WS_MYTEAMAPI_ID and RET_STATUS default to 0, and MONEY_VALUE and
     * EXCHANGE default to 0.0, so unset numeric fields read back as zero rather than NULL.
     */
    public static final String CREATE_POS_DEPOSITS = "create table " + DEPOSITS_TABLENAME + " (" +
            DEP_POS_DEPOSITS_ID + " integer primary key autoincrement, " +
            DEP_SALESUP_ID + " integer default 0, " +
            DEP_DATE + " integer default CURRENT_TIMESTAMP, " +
            DEP_TYPE + " text, " +
            DEP_SERIE + " text, " +
            DEP_NUMBER + " text, " +
            DEP_DESIGNATION + " text, " +
            DEP_EXIT_ACCOUNT_ID + " integer default 0, " +
            DEP_EXIT_ACCOUNT_CODE + " text, " +
            DEP_EXIT_ACCOUNT_NAME + " text, " +
            DEP_ENTER_ACCOUNT_ID + " integer default 0, " +
            DEP_ENTER_ACCOUNT_CODE + " text, " +
            DEP_ENTER_ACCOUNT_NAME + " text, " +
            DEP_MONEY_VALUE + " double default 0, " +
            DEP_COIN + " text, " +
            DEP_EXCHANGE + " double default 0, " +
            DEP_NOTES + " text, " +
            DEP_UNIQUE_ID + " text, " +
            DEP_DEPOSITED + " integer default 0, " +
            DEP_WS_MYTEAMPI_ID + " integer default 0, " +
            DEP_RET_STATUS + " integer default 0, " +
            DEP_RET_NOTES + " text, " +
            "ANDROID_NEW integer default 0, " +
            "ANDROID_UPDATE integer default 0, " +
            "ANDROID_DELETE integer default 0, " +
            "SYNC_OK integer default 1)";

    /**
     * Ends with the same WS_MYTEAMAPI_ID, RET_STATUS, RET_NOTES and sync columns as the deposit
     * header, with identical defaults. RECEIPT_ID and ENTITY_ID default to 0.
     */
    public static final String CREATE_POS_DEPOSIT_LINES = "create table " + DEPOSIT_LINES_TABLENAME + " (" +
            DEPLN_POS_DEPOSIT_LINES_ID + " integer primary key autoincrement, " +
            DEPLN_SALESUP_ID + " integer default 0, " +
            DEPLN_DATE + " integer default CURRENT_TIMESTAMP, " +
            DEPLN_CHECK_NUMBER + " text, " +
            DEPLN_CHECK_LOCAL + " text, " +
            DEPLN_VALUE + " double default 0, " +
            DEPLN_BANK + " text, " +
            DEPLN_STATUS + " text, " +
            DEPLN_PAYMENT_METHOD + " text, " +
            DEPLN_RECEIPT_ID + " integer default 0, " +
            DEPLN_ENTITY_ID + " integer default 0, " +
            DEPLN_ENTITY_CODE + " text, " +
            DEPLN_ENTITY_NAME + " text, " +
            DEPLN_DEPOSITED + " integer default 0, " +
            DEPLN_UNIQUE_ID + " text, " +
            DEPLN_DEPOSIT_UNIQUE_ID + " text, " +
            DEPLN_WS_MYTEAMPI_ID + " integer default 0, " +
            DEPLN_RET_STATUS + " integer default 0, " +
            DEPLN_RET_NOTES + " text, " +
            "ANDROID_NEW integer default 0, " +
            "ANDROID_UPDATE integer default 0, " +
            "ANDROID_DELETE integer default 0, " +
            "SYNC_OK integer default 1)";



	//---------------------------------------------------------------------------------
    /*
	***		QUERYS
	 */

    public static String getStartSaleFromIDQuery(int salesupID) {
        // Builds a one-document select filtered by SALESUP_ID. It returns 16 columns in a fixed
        // order: customer id, customer name, total, discounts, serie, line count, SALESUP_ID,
        // route id, notes, unloading address, city, postal code, unloading date, external doc,
        // address id and guide id. Callers that read by index depend on that order.
        String query = "";

        query += "select " +
                "doc." + DOC_CUSTOMER_ID + ", c.NAME, " +
                "doc." + DOC_TOTAL_SALE + ", " +
                "doc." + DOC_DISCOUNTS_VALUE + ", " +
                "doc." + DOC_SERIE + ", ";
        // The line count and SALESUP_ID sit at positions 5 and 6 of the result. Inserting a column
        // before them shifts every later index.
        query += "doc." + DOC_NUM_LINES + ", ";
        query += "doc." + DOC_SALESUP_ID + ", ";
        // Comes from the left-joined route lines, so it is NULL when the customer has no route
        // line.
        query += "ln.ROUTEID, ";
        // IFNULL turns missing text into '', so a caller reading these six columns gets an empty
        // string instead of a NULL value.
        query += "IFNULL(doc." + DOC_NOTES + ", ''), ";
        query += "IFNULL(doc." + DOC_UNLOADING_ADDRESS + ", ''), ";
        query += "IFNULL(doc." + DOC_UNLOADING_CITY + ", ''), ";
        query += "IFNULL(doc." + DOC_UNLOADING_POSTAL_CODE + ", ''), ";
        query += "IFNULL(doc." + DOC_UNLOADING_DATE + ", ''), ";
        query += "IFNULL(doc." + DOC_EXTERNAL_DOC + ", ''), ";
        // -1 marks an absent address or guide, which keeps 0 available as a real id value.
        query += "IFNULL(doc." + DOC_CUSTOMER_ADDRESS_ID + ", -1), ";
        query += "IFNULL(doc." + DOC_TOURIST_GUIDE_ID + ", -1) " ;
        query += " from " + DOCUMENTS_TABLENAME
                + " as doc";
        // A left join, so a document whose customer id has no POS_CUSTOMERS row is still returned,
        // with a NULL name.
        query += " left join POS_CUSTOMERS"
                + " as c on c.SALESUPID"
                + " = doc." + DOC_CUSTOMER_ID;
        // If the customer appears in several POS_ROUTELN rows, the join returns one result row per
        // route line, each repeating the document's columns.
        query += " left join POS_ROUTELN"
                + " as ln on ln.CUSTOMERID"
                + " = c.SALESUPID";
        // The bare name SALESUP_ID resolves to doc's column only while no other joined table has a
        // column of that name. For salesupID 42 the clause reads "where SALESUP_ID = 42".
        query += " where SALESUP_ID"
                + " = " + salesupID;

        return query;
    }

    /**
     * Builds an INSERT ... SELECT that copies selected lines of document fromDocID into document
     * salesID. Call it once with onlyServices true and once with false to split service and
     * non-service products. The insert list and the select list must keep the same 20 entries in
     * the same order, because SQLite pairs them by position.
     */
    public static String insertSaleLinesFromIDQuery(int fromDocID, int salesID, boolean onlyServices) {
        String query = "";

        // Insere
        query += "insert into " + DOCUMENTS_LN_TABLENAME + " (";
        // Target columns for the copied line. Any line column outside this list, such as
        // PRODUCT_ID or UNIQUE_ID, takes whatever default the target table defines.
        query += DL_DOCUMENT_ID + ", ";
        query += DL_PRODUCT_CODE + ", ";
        query += DL_PROD_NAME + ", ";
        query += DL_AMOUNT + ", ";
        query += DL_TOTAL_AMOUNT + ", ";
        query += DL_PRICE + ", ";
        query += DL_DISCOUNT_VALUE + ", ";
        query += DL_DISCOUNT1 + ", ";
        query += DL_DISCOUNT2 + ", ";
        query += DL_DISCOUNT3 + ", ";
        query += DL_IVA_CODE + ", ";
        query += DL_IVA_PERCENT + ", ";
        query += DL_IVA_VALUE + ", ";
        query += DL_TOTAL_LINE + ", ";
        query += DL_CONTRACT_ID + ", ";
        query += DL_PROMOTION_ID + ", ";
        query += DL_SPECIAL_CONDITION_ID + ", ";
        query += DL_SELLING_UNIT + ", ";
        query += DL_ASSOCIATED_LINE_ID + ", ";
        query += DL_TAB_PRICE + ") ";

        // Select
        query += "select " + salesID + ", ";
        // salesID is inserted as a literal first value, so every copied row gets the new
        // document's id in SALES_ID. The remaining 19 values come from the source line in the same
        // order as the insert list.
        query += "pdl." + DL_PRODUCT_CODE + ", ";
        query += "pdl." + DL_PROD_NAME + ", ";
        query += "pdl." + DL_AMOUNT + ", ";
        query += "pdl." + DL_TOTAL_AMOUNT + ", ";
        query += "pdl." + DL_PRICE + ", ";
        query += "pdl." + DL_DISCOUNT_VALUE + ", ";
        query += "pdl." + DL_DISCOUNT1 + ", ";
        query += "pdl." + DL_DISCOUNT2 + ", ";
        query += "pdl." + DL_DISCOUNT3 + ", ";
        query += "pdl." + DL_IVA_CODE + ", ";
        query += "pdl." + DL_IVA_PERCENT + ", ";
        query += "pdl." + DL_IVA_VALUE + ", ";
        query += "pdl." + DL_TOTAL_LINE + ", ";
        query += "pdl." + DL_CONTRACT_ID + ", ";
        query += "pdl." + DL_PROMOTION_ID + ", ";
        query += "pdl." + DL_SPECIAL_CONDITION_ID + ", ";
        query += "pdl." + DL_SELLING_UNIT + ", ";
        query += "pdl." + DL_ASSOCIATED_LINE_ID + ", ";
        query += "pdl." + DL_TAB_PRICE ;

        // Source and target are the same table, so the copied rows are written into the table the
        // select reads from.
        query += " from " + DOCUMENTS_LN_TABLENAME + " as pdl";
        // An inner join, so a line whose PRODUCT_ID has no matching POS_PRODUCTS.SALESUP_ID is not
        // copied, and the CODSEG4 filter below can read the product's segment.
        query += " inner join POS_PRODUCTS pp on pdl."+DL_PRODUCT_ID+" = pp.SALESUP_ID ";
        // Unqualified SALES_ID resolves to the line table, since POS_PRODUCTS is reached only
        // through the alias pp.
        query += " where " + DL_DOCUMENT_ID + " = " + fromDocID;
        // Lines with a unique id, or every line when the source document has an assistance
        query += " and (pdl."+DL_UNIQUE_ID + " > 0 or (ifnull((select pd."+DOC_TOURIST_GUIDE_ID+" from "+DOCUMENTS_TABLENAME + " pd where pd."+DOC_SALESUP_ID+"="+fromDocID+"),0)>0))";
        // LIKE '999' has no wildcards, so it matches only a trimmed CODSEG4 of exactly 999. When
        // CODSEG4 is NULL, both LIKE and NOT LIKE give NULL, so that line is copied by neither
        // call.
        if (onlyServices) {
            query += " and rtrim(ltrim(pp.CODSEG4)) like '999'";
        } else {
            query += " and rtrim(ltrim(pp.CODSEG4)) not like '999'";
        }


        return query;
    }

    /**
     * Builds a DocumentType from the current cursor row by position, not by column name. The
     * cursor must hold 27 columns, indices 0 to 26, in exactly the constructor's parameter order.
     * custCode is passed in as the third argument instead of being read, so cursor column 2 feeds
     * the fourth argument. Adding, dropping or reordering a column in the query that feeds this
     * shifts every later value. Integer flags become true only when they equal 1, so 0, 2 and -1
     * all give false. The cursor is neither moved nor closed here.
     */
    public static DocumentType getCompleteDocumentType(Cursor c, String custCode) {
        // Java evaluates constructor arguments left to right, which makes each i++ below read the
        // next column in a fixed sequence.
        int i = 0;

        // Strings are read from columns 2, 5, 6 and 24. Booleans come from columns 3, 15 to 18, 20
        // to 23, 25 and 26. Plain ints come from columns 0, 1, 4, 7 to 14 and 19.
        return new DocumentType(c.getInt(i++),
                c.getInt(i++),
                custCode,
                c.getString(i++),
                c.getInt(i++) == 1,
                c.getInt(i++),
                c.getString(i++),
                c.getString(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++),
                c.getInt(i++)==1,
                c.getInt(i++)==1,
                c.getInt(i++)==1,
                c.getInt(i++)==1,
                c.getInt(i++),
                c.getInt(i++)==1,
                c.getInt(i++)==1,
                c.getInt(i++)==1,
                c.getInt(i++)==1,
                c.getString(i++),
                c.getInt(i++)==1,
                c.getInt(i++)==1);
    }


    /**
     * Builds the list of closed, uncancelled customer documents available for printing. It returns
     * 20 columns, with a displayed total that includes line IABA and tax incidences.
     * selectedPrevDocTypes, when non-empty, is pasted into an IN list as it stands, so the caller
     * must pass ready SQL text such as 'FT','FS' with its own quotes.
     */
    public static String getDocumentsToPrintListQuery(String selectedPrevDocTypes){
        String query = "";



        // Supplies the two document type codes excluded from the list below.
        VendorConfigurations vendorConfig = VendorConfigurations.getInstance();

        // Columns 0 to 2 are the local key, date and type. Column 3 is the computed total.
        query += "select s." + DOC_POS_DOCUMENTS_ID + ", ";
        query += "s." + DOC_DATE + ", ";
        query += "s." + DOC_TYPE + ", ";
        // The total is TOTAL_SALE plus the IABA sum of lines whose SALES_ID equals this document's
        // SALESUP_ID. IFNULL turns the NULL that SUM returns for no lines into 0. temp is left
        // with its outer parenthesis open.
        String temp = "(s."+DOC_TOTAL_SALE
                + " + ifnull((select SUM(docln."+DL_IABA
                +") from "+ DOCUMENTS_LN_TABLENAME +" docln " +" where docln."+DL_DOCUMENT_ID+" = s."+DOC_SALESUP_ID+"), 0)";
        // Adds the incidence TAX_VALUE sum and closes both parentheses. For example, a TOTAL_SALE
        // of 100, IABA values of 2 and 3, and incidences of 23 display as 128.
        query+=temp
                +"+ ifnull((select sum("+INC_TAX_VALUE+") from "+INCIDENCES_TABLENAME
                + " where "+INC_DOCUMENT_ID+" = s."+DOC_SALESUP_ID+"), 0)), ";
        query += "s." + DOC_NUMBER + ", ";
        // Columns 4 to 15 follow: number, customer name, serie, SALESUP_ID, closed, request,
        // origin number, canceled, unique id, car plate, net weight and gross weight.
        query += "c.NAME, ";
        query += "s." + DOC_SERIE + ", ";
        query += "s." + DOC_SALESUP_ID + ", ";
        query += "s." + DOC_CLOSED + ", ";
        query += "s." + DOC_REQUEST + ", ";
        query += "s." + DOC_ORIGIN_NUMBER + ", ";
        query += "s." + DOC_CANCELED + ", ";
        query += "s." + DOC_UNIQUE_ID + ", ";
        query += "s." + DOC_CAR_PLATE + ", ";
        query += "s." + DOC_TOTAL_NET_WEIGHT + ", ";
        query += "s." + DOC_TOTAL_GROSS_WEIGHT + ", ";
		// Columns 16 and 17 are the master customer name and the assistance operation name. Both
		// are NULL when their left join finds no row.
		query +="pmc.name, " ;
        query += "pa.DESIG_OPERAC, " ;
        // Column 18 picks one equipment resource code for the assistance. Rows joined to the
        // highest POS_FORM_ID win, with 0 when there is no form, and the newest equipment id
        // breaks ties. For example, equipment 5 with form 10 beats equipment 7 with no form. The
        // result is '' when the assistance has no equipment.
        query += "ifnull((select pae.resource_code \n"
                + "from POS_ASSISTENCIA_EQUIPAMENTO pae" + "\n" +
                 "left join POS_FORM pf ON pf.OWNER_TYPE = 'E' and pf.OWNER_ID = pae.id_resource_part  and pf.ASSIST_ID = pae.idAssistencia" + "\n" +
                 "where pae.idAssistencia = pa.id_assistencia" + "\n" +
                 "order by ifnull(pf.POS_FORM_ID,0) desc," +
                "  pae.pos_assistencia_equipamento_id desc" + "\n" +
                "limit 1), ''), \n " ;
        // Column 19, the assistance code, is also the second sort key.
        query+= "pa.codassistencia \n" ;
        // The embedded newlines are plain whitespace to SQLite and do not change the statement.
        query += " from " + DOCUMENTS_TABLENAME + " as s";
        // A left join keeps documents without a matching customer, and their name is NULL.
        query += " left join POS_CUSTOMERS as c on s." + DOC_CUSTOMER_ID + " = c.SALESUPID";
        // An inner join, so a document whose TYPE matches no document type CODE is dropped from
        // the list.
        query += " inner join " + DOCUMENT_TYPE_TABLENAME + " as dt on s." + DOC_TYPE + " = dt." + DT_CODE;
        // Left joins, so a document without a master customer or without an assistance still
        // appears, with NULL in those columns.
        query += " left join POS_MASTER_CUSTOMER pmc on s.ID_MASTER_CUSTOMER = pmc.id ";
        query += " left join POS_ASSISTENCIA pa on s." + DOC_TOURIST_GUIDE_ID + " = pa.id_assistencia ";
        query += " where dt." + DT_CUSTOMER + " = 1";
        // The type codes are pasted between single quotes. A null code would become the text
        // 'null' through Java string concatenation.
        query += " and s." + DOC_TYPE +" != '"+ vendorConfig.getLoadStockDocType()+"'";
        query += " and s." + DOC_TYPE +" != '"+ vendorConfig.getTransportDocType()+"'";
        // Only documents with CLOSED exactly 1 and CANCELED exactly 0 pass. A NULL in either
        // column excludes the row.
        query += " and s." + DOC_CLOSED + " = 1 and s." + DOC_CANCELED + " = 0 ";
        // Skipped for null or empty input, so every remaining type is listed. The comparison uses
        // the trimmed document type.
        if (selectedPrevDocTypes != null && !selectedPrevDocTypes.isEmpty()) {
            query += " and trim(s.type) in (" + selectedPrevDocTypes + ") COLLATE NOCASE ";
        }
        // A NULL REQUEST makes this comparison NULL, so such documents are excluded along with
        // those whose REQUEST is non-zero.
        query += " and s." + DOC_REQUEST + " = 0";
		// Sorts by customer name ignoring case, then assistance code, then master customer name.
		// SQLite places NULLs first in ascending order, so documents without a customer come
		// first.
		query +=" order by c.NAME COLLATE NOCASE , pa.codassistencia, pmc.name COLLATE NOCASE " ;


        return query;

    }
}
